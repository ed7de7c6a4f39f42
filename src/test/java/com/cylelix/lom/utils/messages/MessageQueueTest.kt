/*
 * Checks the order, replacement and display of MessageQueue's dialogs on MainActivity.
 * postWhileAway posts while the activity is paused, so the messages pile up and are shown on
 * resume. close presses a button when it is shown and dismisses otherwise, then idles the looper
 * so the next message can appear. MessageQueue keeps its queue and isDisplayingMessage across
 * tests, so tearDown empties and resets them.
 */
package com.cylelix.lom.utils.messages

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cylelix.lom.MainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessageQueueTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * A getter: each use builds a new message for the same training.
     */
    private val demo get() = MessageDescriptionDemoCompleted(EntitiesFactory.entityForUID("Training", "t-negotiation") as Training)
    private fun shake(uid: String) = MessageDescriptionShake(EntitiesFactory.entityForUID("Sequence", uid) as Sequence)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun shown(id: Int = R.id.alertTitle) = dialog().findViewById<TextView>(id)!!.text.toString()
    private fun close(button: Int = BUTTON_NEGATIVE) {
        // takeIf falls back to dismiss() when the dialog has no visible button of that kind.
        dialog().run { getButton(button).takeIf { it.isShown }?.performClick() ?: dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun postWhileAway(vararg messages: MessageDescription) {
        controller.pause()
        messages.forEach(MessageQueue::postMessage)
        controller.resume()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        MessageQueue.flush()
        MessageQueue.isDisplayingMessage = false
    }

    /** Queued messages show newest first; launch opens the sequence, contact mails the publisher and tracks. */
    @Test
    fun queuedMessagesShowNewestFirstAndTheirButtonsAct() {
        // Three posts, two dialogs. The closing shake is newest and is shown first with a 400 ms
        // vibration, while the prospecting shake is never shown, as the final dialog count
        // asserts.
        postWhileAway(demo, shake("s-prospecting"), shake("s-closing"))
        assertEquals("Start Closing the sale from Sales fundamentals now?", shown(android.R.id.message))
        assertEquals(400L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        close(BUTTON_POSITIVE)
        assertEquals("s-closing", shadowOf(activity).nextStartedActivity.getStringExtra("uid"))
        assertEquals("Demo completed", shown())
        close(BUTTON_POSITIVE)
        // Contact opens a mailto SENDTO intent and logs a tracking event naming the training and
        // publisher.
        shadowOf(activity).nextStartedActivity.run { assertEquals("android.intent.action.SENDTO mailto:contact@northwind.example.org", "$action $dataString") }
        assertTrue(ShadowLog.getLogsForTag("Tracking").last().msg.endsWith("PublisherContactFromDemoEndPopup {training=t-negotiation, publisher=pub-northwind}"))
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    /** Same uid replaces in place, also the shown one; a post during a dialog is shown after it. */
    @Test
    fun sameUidReplacesInPlaceAndPostsDuringADialogWait() {
        // Here the closing shake replaces the prospecting one in its older slot, so the demo is
        // newest and shows first; the shake follows.
        postWhileAway(shake("s-prospecting"), demo, shake("s-closing"))
        assertEquals("Demo completed", shown())
        close()
        assertEquals("Feeling lucky?", shown())
        // Posted while the shake is shown: the new shake replaces that shown one and is not
        // displayed again. The demo waits for the dialog to close, making three dialogs in all.
        MessageQueue.postMessage(demo)
        MessageQueue.postMessage(shake("s-prospecting"))
        close()
        assertEquals("Demo completed", shown())
        close()
        assertEquals(3, ShadowDialog.getShownDialogs().size)
        assertTrue(MessageQueue.queue.isEmpty() && !MessageQueue.isDisplayingMessage)
    }
}
