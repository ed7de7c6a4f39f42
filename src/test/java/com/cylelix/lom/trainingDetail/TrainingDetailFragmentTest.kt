/*
 * Shows a training detail fragment in MainActivity through NavigationUtils and checks the download
 * flow, the deep-link options and the guest case against the server from startServer(). open()
 * first lets the search screen's delayed work run, then requires the new fragment to be resumed.
 * clickDialogButton confirms the latest dialog. view() and current() read the activity at each
 * call, so they see whatever fragment was shown last.
 */
package com.cylelix.lom.trainingDetail

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import com.cylelix.lom.*
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.sequence.SequenceActivity
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrainingDetailFragmentTest {
    private val server = startServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()
    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.mainContainer)
    private fun view(id: Int) = activity.findViewById<View>(id)

    @After
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    private fun open(uid: String, options: Bundle? = null) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the search screen's delayed work
        NavigationUtils.showFragment(TrainingDetailFragment.newInstance(uid, options))
        waitUntil { current()?.isResumed == true }
    }

    /**
     * The cast is to the platform android.app.AlertDialog; a dialog of another class would throw.
     */
    private fun clickDialogButton() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    @Test
    fun downloadInstallsTheTrainingAndShowsTheMenu() {
        // Logged out first. t-management, version 1 in the server data, must show a DOWNLOAD
        // button and banner and no settings action yet.
        LoginManager.logout(activity)
        open("t-management")
        assertEquals("DOWNLOAD" to View.VISIBLE, "${(view(R.id.trainingDetailDownloadButton) as android.widget.Button).text}" to view(R.id.trainingDetailBanner).visibility)
        assertNull(view(R.id.action_settings))
        view(R.id.trainingDetailDownloadButton).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The confirmation text must name the version, 1 for t-management.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.contains("Version 1"))
        clickDialogButton()
        // After confirming, the stored Training is accessible, the download layout and banner are
        // gone and the settings item is in the menu.
        assertTrue((EntitiesFactory.entityForUID("Training", "t-management") as Training).isAccessible)
        assertEquals(View.GONE to View.GONE, view(R.id.trainingDetailDownloadLayout).visibility to view(R.id.trainingDetailBanner).visibility)
        assertNotNull(view(R.id.action_settings))
    }

    @Test
    fun optionsDeepLinkToActivityAndToolbox() {
        // An activity option must launch SequenceActivity for that uid and clear the fragment's
        // options. A toolbox option must replace the detail with TrainingDetailContentFragment.
        open("t-sales", bundleOf("activity" to "s-closing"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SequenceActivity::class.java.name, intent.component?.className)
        assertEquals("s-closing", intent.getStringExtra(SequenceActivity.EXTRA_UID))
        assertNull((current() as TrainingDetailFragment).options)
        open("t-sales", bundleOf("toolbox" to "x-sales"))
        waitUntil { current() is TrainingDetailContentFragment }
    }

    @Test
    fun guestOnVisibleTrainingMustLogIn() {
        // Without the logout of the download test, confirming starts LoginActivity with extras
        // naming showContent and the training, and the training stays inaccessible.
        open("t-management")
        view(R.id.trainingDetailDownloadButton).performClick()
        clickDialogButton()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertEquals("showContent", intent.getStringExtra("name"))
        assertEquals("t-management", intent.getStringExtra("training"))
        assertFalse((EntitiesFactory.entityForUID("Training", "t-management") as Training).isAccessible)
    }
}
