/*
 * Controls the toolbar title, logo, colours and left button of an activity's support action bar.
 * The last icon colour is remembered so a newly set indicator gets the same tint. Construction
 * shows the logo with the style's navbar colours.
 */
package com.cylelix.lom.home

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager

class ActionBarController(
    private val activity: AppCompatActivity,
    private val toolbar: Toolbar,
    private val titleView: TextView,
    private val logoView: View
) {
    enum class LeftButtonMode { HOME, HIDDEN, BACK }

    var leftButtonMode = LeftButtonMode.HIDDEN
        private set
    private var iconColor = 0

    init {
        resetBackgroundColor()
        showLogo()
    }

    fun applyLeftButtonMode(mode: LeftButtonMode) {
        leftButtonMode = mode
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(mode != LeftButtonMode.HIDDEN)
            // 0: the theme's back arrow
            setHomeAsUpIndicator(if (mode == LeftButtonMode.HOME) R.drawable.ic_home else 0)
        }
        // setHomeAsUpIndicator swaps in a new drawable, so the stored tint must be applied again;
        // mutate keeps the tint off other users of the same drawable.
        toolbar.navigationIcon?.mutate()?.setTint(iconColor)
    }

    fun setTitleAndHideLogo(title: String, styleKey: String) {
        titleView.text = title
        titleView.style(styleKey)
        titleView.visibility = View.VISIBLE
        logoView.visibility = View.GONE
    }

    fun showLogo() {
        titleView.visibility = View.GONE
        logoView.visibility = View.VISIBLE
    }

    fun changeBackgroundColorToWhite() = colors(Color.WHITE, Color.DKGRAY)

    fun resetBackgroundColor() = StyleManager.sharedInstance().run {
        colors(colorForKey("navbar.background"), colorForKey("navbar.icon.default"))
    }

    /**
     * The icon colour is stored before tinting, so later mode changes reuse it; with no navigation
     * icon, only the stored value changes.
     */
    private fun colors(background: Int, icon: Int) {
        toolbar.setBackgroundColor(background)
        iconColor = icon
        toolbar.navigationIcon?.mutate()?.setTint(icon)
    }
}
