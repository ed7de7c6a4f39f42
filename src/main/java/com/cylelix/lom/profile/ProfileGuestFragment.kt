/*
 * Shows the profile screen for guests, with a way to log in and, when a registration URL is
 * configured, a separate way to register. onViewCreated decides from that URL whether registration
 * is off and sets the texts to match. configureStyle applies colours and wires the buttons to the
 * same flag. With registration off, the login button is hidden and the register button is
 * relabelled as login. Both paths open the login screen, and registration passes a "name" argument
 * set to "registration".
 */
package com.cylelix.lom.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_profile_guest.*

class ProfileGuestFragment : AbstractFragment() {

    // The click listener reads this flag at click time, so it sees the value set in onViewCreated.
    private var registrationDisabled: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty registration URL both count as disabled.
        registrationDisabled = TextUtils.isEmpty(AppConfig.sharedInstance().registrationUrl())

        titleTextView.text = "profile.guest.title".localized().upperCased()
        descriptionTextView.text = "profile.guest.description".localized()

        // Two buttons show only when registration is possible; otherwise registerButton takes the
        // login role.
        if (registrationDisabled) {
            registerButton.text = "globals.login".localized().upperCased()
            loginButton.gone()
        } else {
            loginButton.text = "profile.guest.login.button".localized()
            registerButton.text = "profile.guest.register.button".localized().upperCased()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.view_profile_guest
    }

    override fun configureStyle() {
        view?.setBackgroundColor(StyleManager.sharedInstance().colorForKey("profile.guest.background"))
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_locker).let {
            DrawableUtils.tintDrawable(it, StyleManager.sharedInstance().colorForKey("profile.guest.picto"))
            pictoView.setImageDrawable(it)
        }
        titleTextView.style("profile.guest.title.text")
        descriptionTextView.style("profile.guest.description.text")
        registerButton.styleMaterial("button")
        loginButton.style("profile.guest.login.button")
        // Clears the background after styling, so only the text styling of the login button shows.
        loginButton.setBackgroundColor(resources.getColor(R.color.transparent))

        loginButton.setOnClickListener { NavigationUtils.showLogin(requireContext(), null) }
        registerButton.setOnClickListener {
            // Same destination as loginButton, but without the registration argument.
            if (registrationDisabled)
                NavigationUtils.showLogin(requireContext(), null)
            else
                NavigationUtils.showLogin(requireContext(), bundleOf("name" to "registration"))
        }
    }

    companion object {

        fun newInstance(): ProfileGuestFragment {
            return ProfileGuestFragment()
        }
    }
}
