/*
 * Calls the search and terms web-service code directly, with no screen, and checks what reaches an
 * observer: values go to pages and failures go to errors. observer is a getter, so each
 * subscription gets a new observer writing to the same two lists. The server URL read at
 * construction is put back in stop(), since two tests point the configuration elsewhere.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.search.SearchViewModel
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.startServer
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.waitUntil
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchApiTest {
    private val url = ConfigurationManager.get().serverUrl
    private val server = startServer()
    private val pages = mutableListOf<Any>()
    private val errors = mutableListOf<Throwable>()
    private val observer get() = object : SimpleDisposableObserver<Any>() {
        override fun onNext(t: Any) { pages.add(t) }
        override fun onError(e: Throwable) { errors.add(e) }
    }

    @After
    fun stop() {
        server.stop()
        ConfigurationManager.get().serverUrl = url
    }

    /** A search page and the next one, through the view model's paging, from the stand-in's data. */
    @Test
    fun searchPageThenNextPage() {
        // Worked case with limit 2 and three sales trainings. The first page is full, so offset
        // moves to 2 and hasMoreData stays true; the second page holds one item and ends paging.
        val viewModel = SearchViewModel().apply { limit = 2 }
        viewModel.networkSearchObservable("sales", SearchType.TRAININGS).subscribeWith(observer)
        waitUntil { pages.size == 1 }
        assertEquals(2, viewModel.offset)
        assertTrue(viewModel.hasMoreData)
        viewModel.networkSearchObservable("sales", SearchType.TRAININGS).subscribeWith(observer)
        waitUntil { pages.size == 2 }
        assertEquals(listOf(0L, 2L), pages.map { (it as SearchPageResponse).offset })
        assertEquals(listOf("t-sales", "t-negotiation", "t-management"), viewModel.searchResults.value!!.map { it.identifier })
        assertFalse(viewModel.hasMoreData)
    }

    /** A page without items ends paging, in both searches. */
    @Test
    fun pageWithoutItemsEndsPaging() {
        // A JDK HttpServer on the loopback address. Port 0 lets the system pick a free port, and
        // every path answers 200 with a body that has no items.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("""{"offset":0,"limit":20}""".toByteArray()) } }
            start()
        }
        ConfigurationManager.get().serverUrl = "http://localhost:${http.address.port}"
        val viewModels = listOf(SearchViewModel(), SearchViewModel())
        viewModels[0].networkSearchObservable("zzz", SearchType.TRAININGS).subscribeWith(observer)
        viewModels[1].networkSearchAOCObservable("zzz").subscribeWith(observer)
        waitUntil { pages.size + errors.size == 2 }
        http.stop(0)
        // Appending errors to the list makes the assertion also require that neither search
        // failed.
        assertEquals(listOf(false, false), viewModels.map { it.hasMoreData } + errors)
    }

    /** An error status and a server that is down both reach onError; the search shows the network alert. */
    @Test
    fun errorsReachOnError() {
        // A token other than learner-1's stored one gives an error whose message contains 401.
        TOS.acceptTOS("learner-1", "2", "wrong-token").subscribeWith(observer)
        waitUntil { errors.size == 1 }
        assertTrue(errors[0].message!!.contains("401"))
        // Port 1 is expected to refuse connections: the search must fail through onError and show
        // the network toast, with no page delivered.
        ConfigurationManager.get().serverUrl = "http://localhost:1"
        SearchViewModel().networkSearchObservable("sales", SearchType.TRAININGS).subscribeWith(observer)
        waitUntil { errors.size == 2 }
        assertEquals("The network is unavailable. Please try again later.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, pages.size)
    }
}
