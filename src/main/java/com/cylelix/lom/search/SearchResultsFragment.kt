/*
 * Shows one search section in full: configure builds an adapter limited to that type with showAll
 * on, and onViewCreated attaches it to the list.
 */
package com.cylelix.lom.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.search.data.SearchData
import io.realm.RealmResults

/** The full list of one section of the local search; configure it before showing it. */
class SearchResultsFragment : AbstractFragment() {

    /**
     * Held only in memory; a recreated fragment that is not configured again shows an empty list.
     */
    private var adapter: SearchAdapter? = null

    companion object {
        fun newInstance() = SearchResultsFragment()
    }

    fun configure(type: SearchType, query: String, trainings: RealmResults<RealmTraining>, toolboxes: RealmResults<RealmSequence>, articles: SearchData?) {
        // The list reads this adapter only in onViewCreated, so a call made after the view exists
        // leaves the shown list unchanged.
        adapter = SearchAdapter(type).apply { setData(trainings, toolboxes, articles, true, query) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.searchResultsList).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SearchResultsFragment.adapter
        }
    }

    override fun configureStyle() {
        // requireView throws without a view, so this must run after the view is created.
        requireView().setBackgroundColor(styleManager.colorForKey("search.background"))
    }

    override fun showTabs() = true

    override fun getLayoutResource() = R.layout.fragment_search_results
}
