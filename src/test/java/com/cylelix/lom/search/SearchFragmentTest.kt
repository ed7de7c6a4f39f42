/*
 * Runs the search screens against the local test server on a 2000dp-tall screen, because list only
 * reads the RecyclerView's attached children and a short screen would leave rows out. start
 * disables tabbed search before setup so the search fragment opens directly, and tearDown restores
 * the flag. rows gives the rowTitle text of each attached row, and tap clicks the first row with a
 * given title. man is the expected sectioned result for the query "man".
 */
package com.cylelix.lom.search

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.*
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.views.NoDataView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SearchFragmentTest {
    private val server = startServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun tearDown() {
        server.stop()
        // The flag is global configuration, so it is reset for the following tests.
        ConfigurationManager.get().tabbedSearchEnabled = true
        controller.pause().stop().destroy()
    }

    private fun screen() = controller.get().supportFragmentManager.findFragmentById(R.id.mainContainer)!!
    private fun <T : View> find(id: Int) = screen().requireView().findViewById<T>(id)
    private fun list(id: Int) = find<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun rows(id: Int = R.id.recyclerView) = list(id).map { it.findViewById<TextView>(R.id.rowTitle).text.toString() }
    private fun tap(id: Int, title: String) = list(id).first { it.findViewById<TextView>(R.id.rowTitle).text == title }.performClick()
    private fun type(text: String) = find<EditText>(R.id.search).setText(text)
    private fun start() {
        ConfigurationManager.get().tabbedSearchEnabled = false
        controller.setup()
        resumed()
    }
    private fun resumed() {
        waitUntil { screen() is SearchFragment && screen().isResumed }
        // After the fragment resumes, runs tasks posted with up to 100 ms of delay, so work the
        // screen has scheduled can take place.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private val man = listOf("Trainings", "Sales fundamentals", "Team management", "Negotiation for sales managers", "More",
        "Toolboxes", "Management toolbox", "Articles", "Management basics for team leads")

    @Test // SEARCH tab opens the local search; typed text gives 3-row sections; "more" lists all trainings; a tap opens the detail
    fun typedQueryShowsSectionsAndMoreOpensFullList() {
        start()
        type("man")
        waitUntil { rows() == man }
        tap(R.id.recyclerView, "More")
        // The full list repeats the section header and its three trainings, then adds "Management
        // podcasts", which the section left out.
        waitUntil { screen() is SearchResultsFragment && rows(R.id.searchResultsList) == man.take(4) + "Management podcasts" }
        tap(R.id.searchResultsList, "Team management")
        waitUntil { screen() is TrainingDetailFragment }
    }

    @Test // newInstance prefills; with the server down: local results only, no stale articles, searching goes on
    fun serverFailureShowsLocalResultsOnly() {
        start()
        NavigationUtils.showFragment(SearchFragment.newInstance("man"))
        resumed()
        waitUntil { rows() == man }
        // From here on, remote search fails. Only local results may appear, and the articles found
        // for "man" must not linger.
        server.stop()
        type("management")
        // With the server down, "management" gives only the Trainings and Toolboxes sections, with
        // no Articles section.
        waitUntil { rows() == listOf("Trainings", "Team management", "Management podcasts", "Toolboxes", "Management toolbox") }
        type("zzz")
        waitUntil { find<View>(R.id.noDataLayout).isShown }
        // Child 1 of NoDataView is its caption TextView, added after the image.
        assertEquals("No results", (find<NoDataView>(R.id.noData).getChildAt(1) as TextView).text)
    }
}
