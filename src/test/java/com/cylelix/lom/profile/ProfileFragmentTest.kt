/*
 * Checks the profile tab for a signed-in learner and for a guest. open sets up MainActivity,
 * idles, selects the profile item of the bottom navigation and idles again. panel pairs the main
 * layout's vertical offset with the fading view's alpha, so the settings overlay's state is
 * compared as one value. settings opens or closes that overlay through the toolbar's action and
 * idles.
 */
package com.cylelix.lom.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.cylelix.lom.MainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.home.BottomNavigationItemDescription.PROFILE
import com.cylelix.lom.home.BottomNavigationItemDescription.SEARCH
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * The global registration URL is saved for each test instance so that tearDown can restore it
     * after guestWithoutRegistrationLogsIn blanks it.
     */
    private val url = ConfigurationManager.get().registrationUrl

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        ConfigurationManager.get().registrationUrl = url
    }

    private fun open(): MainActivity = controller.setup().get().also {
        idle()
        // The tabs are selected by item id, which here is the enum's ordinal plus one.
        it.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = PROFILE.ordinal + 1
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun <T : View> MainActivity.v(id: Int) = findViewById<T>(id)
    private fun MainActivity.settings() { v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0); idle() }
    private fun MainActivity.panel() = v<View>(R.id.mainLayout).translationY to v<View>(R.id.fadingView).alpha

    @Test
    fun learnerSeesContentAndSettingsToggle() {
        // Writes a signed-in learner into the current learner record in a realm transaction before
        // the activity opens, so the profile shows that learner.
        RealmManager.getDefaultRealm().executeTransaction {
            Learner.currentLearner().apply { isGuest = false; authToken = "t"; firstName = "Ann"; email = "a@x.org" }
        }
        val a = open()
        assertEquals("Ann", a.v<TextView>(R.id.nameTextView).text.toString())
        assertEquals(0f to 0f, a.panel())
        a.settings()
        // When open, the panel pushes the main layout down by exactly the settings layout's
        // measured height and fades the overlay to 0.7. Closing it brings both back to 0.
        val height = a.v<View>(R.id.settings_layout).measuredHeight.toFloat()
        assertTrue(height > 0)
        assertEquals(height to 0.7f, a.panel())
        a.settings()
        assertEquals(0f to 0f, a.panel())
        // Leaving while the overlay still fades in
        a.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0)
        // The tab is switched right after settings is triggered, before any idle, so the overlay
        // is still fading in. After the switch the fading view must be gone from the hierarchy.
        a.v<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = SEARCH.ordinal + 1
        idle()
        assertNull(a.v<View>(R.id.fadingView))
    }

    @Test
    fun backClosesPanelFirst() {
        val a = open()
        a.settings()
        // The first back press only closes the panel and leaves the activity running; the second
        // finishes it at once, with no idle needed.
        a.onBackPressed(); idle()
        assertEquals(0f to 0f, a.panel())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun guestSeesRegistrationAndOpensLogin() {
        val a = open()
        assertEquals("YOU ARE A GUEST", a.v<TextView>(R.id.titleTextView).text.toString())
        assertEquals("CREATE AN ACCOUNT", a.v<TextView>(R.id.registerButton).text.toString())
        a.v<View>(R.id.loginButton).performClick()
        val login = shadowOf(a).nextStartedActivity
        // The login button starts LoginActivity with no extras. The register button's intent
        // differs: started below, it makes LoginActivity show the "registration" purpose.
        assertEquals(LoginActivity::class.java.name to null, login.component!!.className to login.extras)
        a.v<View>(R.id.registerButton).performClick()
        // The recorded intent is built into a real LoginActivity to read its purpose label, then
        // destroyed.
        val register = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        assertEquals("registration", register.get().findViewById<TextView>(R.id.loginPurposeTextView).text.toString())
        register.pause().stop().destroy()
    }

    @Test
    fun guestWithoutRegistrationLogsIn() {
        // With an empty registration URL, the register button reads "LOG IN", the separate login
        // button is hidden, and the started intent carries no extras.
        ConfigurationManager.get().registrationUrl = ""
        val a = open()
        assertEquals("LOG IN", a.v<TextView>(R.id.registerButton).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.loginButton).visibility)
        a.v<View>(R.id.registerButton).performClick()
        assertNull(shadowOf(a).nextStartedActivity.extras)
    }
}
