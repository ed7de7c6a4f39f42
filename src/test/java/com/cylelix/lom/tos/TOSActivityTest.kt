/*
 * Runs the terms-of-service screen through three flows: terms before login ending in a guest login
 * or the login screen, guest-login terms retried from a dialog, and acceptance by a logged-in
 * learner. Screens are chained by launching the next intent the shadow application recorded. Every
 * controller from open() is kept in built for tearDown, which also restores the two flags and the
 * pending login.
 */
package com.cylelix.lom.tos

import android.app.Activity
import android.content.DialogInterface.*
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.cylelix.lom.*
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager.getDefaultRealm
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TOSActivityTest {
    private val server = startServer()
    private val conf = ConfigurationManager.get()
    /**
     * Read at construction, before any test changes them, so tearDown puts them back.
     */
    private val saved = conf.tosBeforeLogin to conf.guestEnabled
    private val built = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        built.forEach { it.pause().stop().destroy() }
        server.stop()
        conf.apply { tosBeforeLogin = saved.first; guestEnabled = saved.second }
        LoginManager.resetPendingLogin()
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call consumes one
     * launch.
     */
    private fun next() = shadowOf(getApplication()).nextStartedActivity
    private fun started() = next().component?.className
    private inline fun <reified T : Activity> open(i: Intent? = null) = Robolectric.buildActivity(T::class.java, i).also { built += it }.setup()
    private fun Activity.accept() = findViewById<View>(R.id.acceptButton).performClick()
    private fun learner() = Learner.currentLearner()
    /**
     * Requires a showing dialog, then casts the latest one; a non-androidx AlertDialog would throw
     * here.
     */
    private fun dialog() = waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }.let { ShadowDialog.getLatestDialog() as AlertDialog }

    // From the start, a learner not yet a guest gets the server's terms first.
    private fun startWithTerms(): ActivityController<TOSActivity> {
        conf.tosBeforeLogin = true
        LoginManager.logout(getApplication())
        open<MainActivity>()
        // The launch MainActivity recorded is opened as the TOSActivity, and its WebView must have
        // received content before the test goes on.
        val c = open<TOSActivity>(next())
        waitUntil { shadowOf(c.get().findViewById<WebView>(R.id.webview)).lastLoadData != null }
        return c
    }

    @Test
    fun termsBeforeLoginLeadToGuestLoginOrLoginScreen() {
        startWithTerms().get().apply {
            val url = conf.serverUrl
            // Nothing is expected to listen on port 1, so accepting fails with the network toast
            // and the screen must stay open. The real URL is then restored.
            conf.serverUrl = "http://localhost:1"
            accept()
            waitUntil { ShadowToast.getTextOfLatestToast() == "The network is unavailable. Please try again later." }
            assertFalse(isFinishing)
            conf.serverUrl = url
            accept(); waitUntil { isFinishing }
        }
        assertTrue(learner().isGuest && server.learners[learner().uid] == learner().authToken)
        assertFalse(open<MainActivity>(next()).get().isFinishing)
        // Second run with guests off and the anonymous acceptance preference removed: accepting
        // finishes at once and starts the login screen.
        conf.guestEnabled = false
        PreferencesUtils.remove("tos_accepted_anonymously")
        startWithTerms().get().apply { accept(); assertTrue(isFinishing) }
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun termsAskedAtGuestLoginRetryAfterFailure() {
        server.guestsMustAcceptTos = true
        val c = startWithTerms()
        val tos = c.get().apply { accept() }
        waitUntil { LoginManager.hasPendingLogin() }
        c.pause().newIntent(next()).resume() // singleTop: the relaunch reuses this screen
        val id = LoginManager.pendingLoginState.learnerID
        // Taking the token away makes the next acceptance fail and show the retry dialog; it is
        // restored before retrying.
        val token = server.learners.remove(id)!!
        tos.accept()
        val retry = dialog()
        server.learners[id] = token
        retry.getButton(BUTTON_POSITIVE).performClick()
        waitUntil { tos.isFinishing }
        assertEquals("$id 2", server.acceptances.single().let { "${it["learnerId"].asString} ${it["version"]}" })
        assertEquals(id to token, learner().uid to learner().authToken)
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun learnerAcceptanceNeedsStoredVersionAndNoLogsOut() {
        getDefaultRealm().executeTransaction { learner().apply { uid = "learner-1"; authToken = "token-$uid"; isGuest = false } }
        // Without a stored current_tos_version, accepting then going back must neither finish the
        // screen nor post an acceptance.
        val tos = open<TOSActivity>(TOSActivity.getIntent(getApplication(), true)).get()
        tos.accept(); tos.onBackPressed(); Thread.sleep(500)
        waitUntil { !tos.isFinishing && server.acceptances.isEmpty() }
        PreferencesUtils.set("current_tos_version", 2)
        // With the version stored but no learners on the server, acceptance fails, and the
        // dialog's negative button must log out and remove the stored version.
        server.learners.clear()
        tos.accept()
        dialog().getButton(BUTTON_NEGATIVE).performClick()
        waitUntil { tos.isFinishing }
        assertTrue(learner().authToken == null && !PreferencesUtils.contains("current_tos_version"))
    }
}
