/*
 * Shows stored SearchItem results as rows with a title and an optional description, filling the
 * data and loading-view hooks of InfiniteAdapter. setResultData replaces the list and the handler,
 * dataCount and onBindDataViewHolder read that list by position, and a tapped row passes its item
 * to the handler.
 */
package com.cylelix.lom.search.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.addOnCoaching.messagelist.recommendations.handlers.AOCRecommendationSelectionHandler
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter

/** Server search results; in selection mode a tapped row goes to the handler. */
class SearchV2Adapter : InfiniteAdapter() {

    /**
     * Replaced as a whole by setResultData and never changed in place, so positions stay stable
     * between two calls.
     */
    private var items = listOf<SearchItem>()
    /**
     * When null, taps on rows do nothing.
     */
    private var selectionHandler: AOCRecommendationSelectionHandler? = null

    /** Rows appear on the next moreDataLoaded. */
    fun setResultData(type: SearchType, results: List<SearchItem>?, query: String, handler: AOCRecommendationSelectionHandler?) {
        // A null result becomes an empty list, and toList takes a copy, so later changes to the
        // caller's list do not alter the rows.
        items = results.orEmpty().toList()
        selectionHandler = handler
    }

    /**
     * The number of stored results.
     */
    override fun dataCount() = items.size

    override fun onCreateDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_search_item, parent, false)) {}

    /**
     * Holders are recycled, so every view state, including the description's visibility, is set
     * again here for each position.
     */
    override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.rowTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.rowDescription).apply {
            text = item.description
            // Visibility is set in both branches so that a recycled row doesn't keep the previous
            // item's hidden or shown description.
            if (item.description.isNullOrEmpty()) gone() else visible()
        }
        // The listener captures this row's item, so a tap always reports the item that was bound.
        holder.itemView.setOnClickListener { selectionHandler?.onRecommendationSelected(item) }
    }

    /**
     * The view is built in code rather than inflated, so it needs explicit RecyclerView layout
     * params: full width, height of the spinner.
     */
    override fun createLoadingView(parent: ViewGroup) = SearchLoadingView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
