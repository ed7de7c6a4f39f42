/*
 * Holds the paging state for a search screen and builds RxJava Observables that each fetch one
 * page of results. Each network method reads the current offset and limit when it is called. Its
 * doOnNext then updates offset, limit, hasStarted and hasMoreData and hands items to
 * searchResults, so pages must be requested one after another. Errors are logged and shown as a
 * localized alert, and are still passed on to the subscriber.
 */
package com.cylelix.lom.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.addAllItems
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Search
import io.reactivex.rxjava3.core.Observable

class SearchViewModel : ViewModel() {

    val searchResults = MutableLiveData<MutableList<SearchItem>>(mutableListOf())
    var hasStarted: Boolean = false
    var offset: Int = 0
    var limit: Int = 20
    var currentSize: Int = 0
    var searchType: SearchType = SearchType.TRAININGS
    var query: String = ""
    var hasMoreData: Boolean = true

    /**
     * Call before starting a new query; limit and searchType keep their current values.
     */
    fun reset() {
        offset = 0
        currentSize = 0
        query = ""
        searchResults.value = mutableListOf()
        hasMoreData = true
        hasStarted = false
    }

    fun networkSearchObservable(query: String, type: SearchType): Observable<SearchPageResponse> {
        // The offset and limit are captured when this method is called, while the doOnNext effects
        // run only once a page is emitted after subscription.
        return Search.searchV2(query, type, offset, limit)
            .doOnNext {
                LogUtils.e("SEARCH", "Search for query: \"$query\" for language: ${LocalizationManager.getCurrentLanguageCode()} with offset: $offset and limit: $limit" )

                hasStarted = true
                // The next offset adds the request's limit before limit takes the server's value,
                // so offset 0 with limit 20 gives 20.
                offset = it.offset.toInt() + limit
                limit = it.limit.toInt()

                if (!it.items.isNullOrEmpty()) {
                    searchResults.addAllItems(it.items!!)
                }

                // A short page ends paging: with limit 20, a page of 7 items or a null list sets
                // hasMoreData to false.
                if((it.items?.size ?: 0) < limit) {
                    hasMoreData = false
                }
            }
            .doOnError {
                LogUtils.e("SEARCH", "Error with search query: ${it.message}")
                AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"))
            }

    }

    fun networkSearchAOCObservable(query: String): Observable<SearchPageResponse> {
        // Does the same page bookkeeping as networkSearchObservable, but without a search type.
        return Search.searchV2AOC(query, offset, limit)
            .doOnNext {
                LogUtils.e("SEARCH", "Search for query: \"$query\" for language: ${LocalizationManager.getCurrentLanguageCode()} with offset: $offset and limit: $limit" )

                hasStarted = true
                offset = it.offset.toInt() + limit
                limit = it.limit.toInt()

                if (!it.items.isNullOrEmpty()) {
                    searchResults.addAllItems(it.items!!)
                }

                if((it.items?.size ?: 0) < limit) {
                    hasMoreData = false
                }
            }
            .doOnError {
                LogUtils.e("SEARCH", "Error with search query: ${it.message}")
                AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"))
            }

    }
}
