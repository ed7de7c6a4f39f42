package com.cylelix.lom.utils.recyclerView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose data rows are followed by a loading row while more can load; binding that row asks
 * the listener for more once, until the next setShouldLoadMore.
 */
abstract class InfiniteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var listener: OnLoadMoreListener? = null
    private var loadMore = true
    private var loadingShown = false
    private var waiting = false

    abstract fun dataCount(): Int
    abstract fun onCreateDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun createLoadingView(parent: ViewGroup): View

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    fun setShouldLoadMore(shouldLoadMore: Boolean) {
        loadMore = shouldLoadMore
        waiting = false
        val show = showsLoading()
        if (show != loadingShown) {
            loadingShown = show
            if (show) notifyItemInserted(dataCount()) else notifyItemRemoved(dataCount())
        } else if (show) {
            // Rebinds the loading row pushed down by new rows: still in sight, it asks for more again.
            notifyItemChanged(dataCount())
        }
    }

    /** The data rows from start on are new: a start of 0 means the data was replaced. */
    fun moreDataLoaded(start: Int, count: Int) {
        if (start == 0) {
            loadingShown = showsLoading()
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(start, count)
        }
    }

    private fun showsLoading() = loadMore && dataCount() > 0

    override fun getItemCount() = dataCount() + if (loadingShown) 1 else 0

    override fun getItemViewType(position: Int) = if (position < dataCount()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == 1) object : RecyclerView.ViewHolder(createLoadingView(parent)) {} else onCreateDataViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < dataCount()) {
            onBindDataViewHolder(holder, position)
        } else if (loadMore && !waiting) {
            waiting = true
            // Posted: the listener may change the adapter, which is not allowed during layout.
            holder.itemView.post { listener?.onLoadMore() }
        }
    }
}
