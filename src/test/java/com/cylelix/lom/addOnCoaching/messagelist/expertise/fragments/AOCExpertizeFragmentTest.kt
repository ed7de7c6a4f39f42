/*
 * Drives the expertise rating screen against the local test server. open runs the main looper's
 * tasks due within one second, shows the fragment for a fixed member and skill, and waits until
 * the gauge has 4 max points before returning its view. The rating test touches the gauge, opens
 * and closes the details dialog, submits a comment, and checks the reload callback and what the
 * server stored. The other tests check that submit does nothing before a degree is chosen and that
 * the builder refuses empty identifiers.
 */
package com.cylelix.lom.addOnCoaching.messagelist.expertise.fragments

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cylelix.lom.MainActivity
import com.cylelix.lom.R
import com.cylelix.lom.addOnCoaching.messagelist.viewmodels.AOCMember
import com.cylelix.lom.addOnCoaching.messagelist.viewmodels.AOCMessageListViewModel
import com.cylelix.lom.addOnCoaching.messagelist.views.gauge.AOCGaugeView
import com.cylelix.lom.addOnCoaching.network.response.skills.Degree
import com.cylelix.lom.addOnCoaching.network.response.skills.LocalizedSkillSetSummary
import com.cylelix.lom.addOnCoaching.network.response.skills.RatingRequest
import com.cylelix.lom.dialogs.comment.CommentProgressDialogFragment
import com.cylelix.lom.startServer
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.waitUntil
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
class AOCExpertizeFragmentTest {
    private val server = startServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val fm = controller.get().supportFragmentManager
    /**
     * Stays null until the fragment's callback runs; it then becomes true only if the callback got
     * true on the main looper, so the thread is checked too.
     */
    private var reloaded: Boolean? = null

    @After
    fun stop() { controller.pause().stop().destroy(); server.stop() }

    private fun open(): View {
        // Advances the main looper clock by one second so that tasks the freshly set-up activity
        // has posted run before the fragment is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val vm = AOCMessageListViewModel(null, AOCMember("member-1", "Alex Martin", null), LocalizedSkillSetSummary("skill-1", "Negotiation"))
        NavigationUtils.showFragment(AOCExpertizeFragment.newInstance(vm, vm.skillsetSummary!!) { reloaded = it && Looper.myLooper() == Looper.getMainLooper() })
        waitUntil { fm.findFragmentById(R.id.mainContainer)?.view?.findViewById<AOCGaugeView>(R.id.gauge)?.maxPoints == 4 }
        return fm.findFragmentById(R.id.mainContainer)!!.requireView()
    }

    @Test
    fun ratesSkillCreatingConversation() {
        val root = open()
        val action = root.findViewById<TextView>(R.id.actionText)
        val submit = root.findViewById<View>(R.id.buttonSubmit)
        assertEquals("Move the gauge to give a rating", action.text.toString())
        val gauge = root.findViewById<AOCGaugeView>(R.id.gauge)
        // One ACTION_UP at 40% of the gauge width and y 5 is enough to pick a degree. The test
        // then expects the label "Intermediate" here and, later, the degree id skill-1-degree-2 in
        // the stored rating.
        gauge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, gauge.width * 0.4f, 5f, 0))
        // Submit gets its click listener only once a degree is chosen, so the test waits for that
        // listener as its sign.
        waitUntil { submit.hasOnClickListeners() }
        assertEquals("Intermediate", action.text.toString())
        root.findViewById<View>(R.id.linkToDetails).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Reach an agreement that serves both sides." }
        ShadowDialog.getLatestDialog().dismiss()
        // A condition that is already true just idles the main looper once, which processes the
        // dismissal.
        waitUntil { true }
        // Once the dialog is gone, the details link is visible again and its loading indicator is
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE to View.INVISIBLE, root.findViewById<View>(R.id.linkToDetails).visibility to root.findViewById<View>(R.id.loadingDetails).visibility)
        root.findViewById<TextView>(R.id.input).text = "Good"
        submit.performClick()
        // Waits for both the successful reload callback and for the fragment and its progress
        // dialog to have left the fragment manager.
        waitUntil { reloaded == true && fm.fragments.none { it is AOCExpertizeFragment || it is CommentProgressDialogFragment } }
        assertEquals("member-1", server.conversations.single()["memberId"].asString)
        // The server numbers both the new conversation and the rating "1". The stored rating holds
        // the request fields, the comment typed above and the id the server assigned, in the
        // server's serialisation order.
        assertEquals("""{"conversationId":"1","skillId":"skill-1","degreeId":"skill-1-degree-2","comment":"Good","id":"1"}""", server.ratings.single().toString())
    }

    @Test
    fun submitDisabledWithoutDegree() {
        // performClick returns false when no click listener is set, which shows submit is inert
        // until a degree is chosen.
        assertFalse(open().findViewById<View>(R.id.buttonSubmit).performClick())
        assertTrue(server.ratings.isEmpty() && server.conversations.isEmpty())
    }

    @Test
    fun ratingBuilderRefusesEmptyIdentifier() {
        // The builder takes the skill, then the degree. checkAndBuildRate returns null when either
        // id is empty; otherwise it returns a request whose comment is empty.
        val build = { s: String, d: String -> AOCExpertizeFragment.RatingBuilder().rateFor(LocalizedSkillSetSummary(s)).at(Degree(d)).checkAndBuildRate() }
        assertNull(build("", "d"))
        assertNull(build("s", ""))
        assertEquals(RatingRequest("s", "d", ""), build("s", "d"))
    }
}
