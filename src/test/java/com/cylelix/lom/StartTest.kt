/*
 * Field initialisers run for each test instance, so the server is started and the app pointed at
 * it before the activity controller is built. The test sets up MainActivity, waits for the main
 * container's fragment, checks the tab titles and the fragment's type, and prints the visible view
 * tree. The @After method destroys the activity before stopping the server.
 */
package com.cylelix.lom

import com.cylelix.lom.search.list.SearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: the launcher activity opens with its tabs and the search screen; prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = startServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    @Test
    fun mainActivityOpensWithTabsAndSearch() {
        val activity = controller.setup().get()
        // waitUntil idles the main looper between checks, so posted fragment transactions and
        // replies from background threads can land before the assertions.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.mainContainer)?.isResumed == true }
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu
        assertEquals(listOf("Search", "Profile"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is SearchFragment)
        println(describe(activity.window.decorView))
    }
}
