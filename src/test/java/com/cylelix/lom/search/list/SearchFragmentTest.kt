/*
 * Drives MainActivity's search fragment under Robolectric: tests type a query, switch tabs or the
 * network, then read the attached row titles, the empty-state panel or the view model. Each
 * instance calls startServer() and sets up the activity before its test runs, and stop() destroys
 * the activity before stopping the server. Views are looked up through the fragment in
 * R.id.mainContainer at each call.
 */
package com.cylelix.lom.search.list

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.*
import com.cylelix.lom.addOnCoaching.messagelist.viewmodels.*
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.utils.NavigationUtils
import com.google.android.material.tabs.TabLayout
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    val server = startServer()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val act = controller.get().also { settle() }
    /**
     * Read anew on each use; the cast throws if mainContainer holds anything but a SearchFragment.
     */
    val frag get() = act.supportFragmentManager.findFragmentById(R.id.mainContainer) as SearchFragment
    fun <T : View> v(id: Int) = frag.requireView().findViewById<T>(id)
    val list get() = v<RecyclerView>(R.id.recyclerView)
    val field get() = v<EditText>(R.id.searchEditText)

    @After
    fun stop() { controller.pause().stop().destroy(); server.stop() }

    fun settle() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Counts only laid-out children, so off-screen items are missing; rows without a rowTitle drop
     * out.
     */
    fun rows() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rowTitle)?.text?.toString() }
    /**
     * Pairs the resource id the empty-state image came from (null without a drawable) with the
     * second child's text.
     */
    fun noData() = v<LinearLayout>(R.id.noData).let { (it.getChildAt(0) as ImageView).drawable?.let { d -> shadowOf(d).createdFromResId } to "${(it.getChildAt(1) as TextView).text}" }
    val cm = act.getSystemService(ConnectivityManager::class.java)
    /**
     * Captured at construction so network(true) restores the connection that network(false)
     * cleared.
     */
    val online = cm.activeNetworkInfo
    fun network(up: Boolean) {
        shadowOf(cm).setActiveNetworkInfo(if (up) online else null)
        act.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun typedTextSearchesSelectedTypeIntoRows() {
        field.setText("ne")
        Thread.sleep(700)
        settle()
        assertFalse(frag.viewModel.hasStarted)
        field.setText("negotiation")
        waitUntil { rows() == listOf("Sales fundamentals", "Negotiation for sales managers") }
        // The third tab. Its expected rows are the two toolboxes whose title or description
        // contains the query, and the query text must survive the switch.
        v<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitUntil { rows() == listOf("Sales toolbox", "Negotiation toolbox") && "${field.text}" == "negotiation" }
        controller.pause().resume().also { settle() }
        assertEquals(listOf("Sales toolbox", "Negotiation toolbox", "negotiation"), rows() + "${field.text}")
    }

    @Test
    fun searchAfterComingBackGivesEachRowOnce() {
        // The sleep and settle after the first rows give a duplicate delivery time to arrive
        // before searchResults is checked.
        controller.pause().stop().restart().resume().also { settle() }
        field.setText("tion")
        waitUntil { rows().isNotEmpty() }
        Thread.sleep(300)
        settle()
        assertEquals(listOf("Sales fundamentals", "Negotiation for sales managers", "Team management"), frag.viewModel.searchResults.value!!.map { it.title })
    }

    @Test
    fun pickedResultIsPostedAsRecommendation() {
        val handler = AOCMessageListViewModel(null, AOCMember("member-1", "Alex Martin", null), null)
        NavigationUtils.showFragment(SearchFragment(null, SearchType.TRAININGS, handler))
        settle()
        field.setText("closing")
        waitUntil { rows() == listOf("Sales fundamentals", "Closing the sale") }
        assertEquals(View.GONE to "Recommend content", v<View>(R.id.tabLayout).visibility to act.findViewById<TextView>(R.id.toolbarTitle).text)
        list.getChildAt(1).performClick()
        waitUntil { server.recommendations.isNotEmpty() }
        // Row 1 is s-closing, sent with the handler's conversationId.
        assertEquals("s-closing" to handler.conversationId, server.recommendations.single().let { it["identifier"].asString to it["conversationId"].asString })
    }

    @Test
    fun scrollLoadsPagesUntilShortPage() {
        // One item per page: each check scrolls to the last item to ask for more, until
        // hasMoreData turns false. The three sales trainings end on Team management.
        frag.viewModel.limit = 1
        field.setText("sales")
        waitUntil(8000) { list.scrollToPosition(list.adapter!!.itemCount - 1); !frag.viewModel.hasMoreData }
        assertEquals(3 to "Team management", list.adapter!!.itemCount to rows().last())
    }

    @Test
    fun clearedNoResultsAndOfflineStates() {
        field.setText("zzz")
        waitUntil { noData().second == "No results" }
        // Clicking the input layout's end icon must clear the query back to the plain search empty
        // state.
        v<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertEquals(R.drawable.ic_empty_state_search to "", noData())
        field.setText("sales")
        waitUntil { rows().isNotEmpty() }
        network(false)
        settle()
        assertEquals(R.drawable.ic_no_network to "", noData())
        assertEquals(listOf(false, false, false), listOf(field.isEnabled, v<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.isEnabled, list.isShown))
        network(true)
        waitUntil { rows().isNotEmpty() && field.isEnabled }
    }
}
