/*
 * Hosts the profile tab: on creation it puts either a guest screen or a content screen into the
 * child container, depending on whether the current learner is logged in as a guest. A settings
 * panel opens by sliding the main layout down by the measured height of the fragment in the
 * settings container, while a dimming overlay fades in. The isSettingShown flag is shared by the
 * back action, the overlay tap, the settings event and the restore after layout, and each of them
 * calls showSettings before showFadingView. The settings menu item does not open the panel itself;
 * it posts a ProfileSettingsEvent that this fragment receives while it is started.
 */
package com.cylelix.lom.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.ProfileSettingsEvent
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfileFragment : AbstractFragment() {

    /**
     * Never changed from 0, so closing the panel puts the main layout back at no translation.
     */
    private var settingsPanelClosedMargin = 0
    /**
     * Recomputed on each showSettings call; a settings view measured at 480 px gives a
     * translationY of 480 when the panel is open.
     */
    private var settingsPanelOpenedMargin = 0
    private var isSettingShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        settingsPanelClosedMargin = 0
        // When the panel is open, back only closes it, and a second back leaves the screen.
        onBackAction = {
            if (isSettingShown) {
                showSettings(false, true)
                showFadingView(false, true)
            } else {
                NavigationUtils.goBack()
            }
        }
        // Guest status is read only when onCreate runs, so the child screen does not change while
        // this instance lives.
        val fragment: Fragment = if (Learner.currentLearner().learnerLoggedAsGuest()) {
            ProfileGuestFragment.newInstance()
        } else {
            ProfileContentFragment.newInstance()
        }
        childFragmentManager.beginTransaction().replace(R.id.profile_content_layout, fragment).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A zero-duration fade to alpha 0 sets the starting state, and the end action makes the
        // overlay non-clickable so touches reach the content. The null check covers a fragment
        // view that is gone by the time the action runs.
        requireView().findViewById<View>(R.id.fadingView).animate()
            .alpha(FADING_TRANSPARENT_ALPHA)
            .setDuration(0)
            .withEndAction {
                if (view?.findViewById<View>(R.id.fadingView) != null) {
                    requireView().findViewById<View>(R.id.fadingView).isClickable = false
                }
            }.start()
        // Restores the stored state without animation once layout is done, because the settings
        // height read in showSettings is only known after measuring.
        UIUtils.postOnGlobalLayout(requireView().findViewById(R.id.fadingView)) {
            showSettings(isSettingShown, false)
            showFadingView(isSettingShown, false)
        }
        // A tap on the dimmed overlay closes an open panel and is ignored otherwise.
        requireView().findViewById<View>(R.id.fadingView).setOnClickListener {
            if (isSettingShown) {
                showSettings(false, true)
                showFadingView(false, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_profile
    }

    override fun showTabs(): Boolean {
        return true
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        return if(ConfigurationManager.get().customHomePageEnabled) {
            ActionBarController.LeftButtonMode.HOME
        } else {
            ActionBarController.LeftButtonMode.HIDDEN
        }
    }

    override fun configureStyle() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_profile, menu)
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            // Routed through the bus, so onEvent does the toggle.
            EventBus.getDefault().post(ProfileSettingsEvent())
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showSettings(show: Boolean, animate: Boolean) {
        // The flag flips even when no settings fragment is attached, and showFadingView still
        // follows it.
        isSettingShown = show
        if (childFragmentManager.findFragmentById(R.id.settings_layout) != null) {
            val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.settings_layout)
            // requireView throws if the settings fragment has no view yet.
            settingsPanelOpenedMargin = fragment!!.requireView().measuredHeight
            requireView().findViewById<FrameLayout>(R.id.mainLayout).animate()
                .translationY((if (show) settingsPanelOpenedMargin else settingsPanelClosedMargin).toFloat())
                .setDuration(if (animate) ANIMATION_DURATION else 0)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withLayer()
                .start()
            if (show) {
                EventsTrackingManager.trackView("TrainingDetailSettings")
            }
        }
    }

    /**
     * Alpha moves between 0 and 0.7 over 300 ms, or at once when animate is false.
     */
    private fun showFadingView(show: Boolean, animate: Boolean) {
        requireView().findViewById<View>(R.id.fadingView).animate()
            .alpha(if (show) FADING_OPAQUE_ALPHA else FADING_TRANSPARENT_ALPHA)
            .setDuration(if (animate) ANIMATION_DURATION else 0)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withLayer()
            .withEndAction {
                // The overlay only catches clicks while it is fully faded in
                if (view?.findViewById<View>(R.id.fadingView) != null) {
                    requireView().findViewById<View>(R.id.fadingView).isClickable =
                        requireView().findViewById<View>(R.id.fadingView).alpha ==
                        FADING_OPAQUE_ALPHA
                }
            }.start()
    }

    private fun toggleSettings() {
        // showSettings updates isSettingShown first, so the overlay reads the new value.
        showSettings(!isSettingShown, true)
        showFadingView(isSettingShown, true)
    }

    @Subscribe
    fun onEvent(event: ProfileSettingsEvent) {
        toggleSettings()
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.PROFILE
    }

    override fun backStackCode(): String {
        return "Profile"
    }

    companion object {
        fun newInstance(): ProfileFragment = ProfileFragment()
        private const val FADING_OPAQUE_ALPHA = 0.7f
        private const val FADING_TRANSPARENT_ALPHA = 0f
        private const val ANIMATION_DURATION = 300L
    }
}
