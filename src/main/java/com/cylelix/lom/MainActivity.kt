/*
 * Hosts the main screen. After an optional terms-of-service gate, it builds the bottom tabs from
 * the enum and swaps top-level fragments into the container. It applies each resumed fragment's
 * tab visibility, checked tab, left button and analytics name. A back press runs the current
 * fragment's back action if it has one, and otherwise the navigation helper. While resumed it
 * listens on the event bus and shows queued messages one at a time.
 */
package com.cylelix.lom

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.home.BottomNavigationItemDescription.*
import com.cylelix.lom.profile.ProfileFragment
import com.cylelix.lom.search.list.SearchFragment
import com.cylelix.lom.tos.TOSActivity
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.preferences.PreferencesUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AbstractMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Anonymous users who have not accepted the terms go to the terms screen, and this
        // activity finishes before any layout is set.
        if (ConfigurationManager.get().tosBeforeLogin && !LoginManager.sharedInstance().userLogged()
            && !PreferencesUtils.get("tos_accepted_anonymously", false)) {
            startActivity(TOSActivity.getIntent(this, true))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        actionBarController = ActionBarController(this, toolbar, toolbarTitle, toolbarLogo)
        // Item ids are ordinal + 1; the selection listener and onFragmentResumed undo and redo
        // that offset, e.g. the enum value at ordinal 2 has item id 3.
        for (tab in BottomNavigationItemDescription.values()) bottomNavigation.menu.add(0, tab.ordinal + 1, 0, localized(tab.titleKey)).setIcon(tab.icon)
        bottomNavigation.setOnItemSelectedListener { openTab(BottomNavigationItemDescription.values()[it.itemId - 1]); true }
        // On recreation the fragment manager restores the previous screen, so the start tab opens
        // only on a fresh start.
        if (savedInstanceState == null) openTab(SEARCH)
    }

    private fun openTab(tab: BottomNavigationItemDescription) {
        // Every tab except PROFILE opens a search screen; configuration picks the tabbed or the
        // plain search fragment.
        val fragment = when {
            tab == PROFILE -> ProfileFragment.newInstance()
            ConfigurationManager.get().tabbedSearchEnabled -> SearchFragment()
            else -> com.cylelix.lom.search.SearchFragment.newInstance()
        }
        // The whole back stack is popped before the replace, so each tab starts at its root
        // screen.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commit()
    }

    override fun onFragmentResumed(fragment: AbstractFragment) {
        bottomNavigation.visibility = if (fragment.showTabs()) View.VISIBLE else View.GONE
        bottomNavigation.menu.findItem(fragment.tabItem().ordinal + 1).isChecked = true
        actionBarController.applyLeftButtonMode(fragment.leftButtonMode())
        fragment.analyticsScreenViewName()?.let { EventsTrackingManager.trackView(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        // HOME leads to the start screen.
        if (actionBarController.leftButtonMode == ActionBarController.LeftButtonMode.HOME) openTab(SEARCH) else onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Only the fragment in the main container is asked for a back action.
        val backAction = (supportFragmentManager.findFragmentById(R.id.mainContainer) as? AbstractFragment)?.onBackAction
        if (backAction != null) backAction() else NavigationUtils.goBack()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Calling the handler by hand shows messages queued while the activity was paused as soon
        // as it resumes.
        onEvent(null)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    // Queued messages show one after another while this activity is resumed.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageQueue.MessageEnqueuedEvent?) {
        if (!MessageQueue.isDisplayingMessage && MessageQueue.queue.isNotEmpty()) MessageQueue.displayNextEnqueuedMessage(this)
    }
}
