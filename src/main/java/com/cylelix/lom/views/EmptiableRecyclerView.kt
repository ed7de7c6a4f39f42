/*
 * A data observer follows whichever adapter is set and recomputes visibility after each change,
 * insert or remove. setEmptyView and setAdapter recompute it at once. With no empty view nothing
 * is toggled. A null adapter counts as zero rows.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that gives its place to the empty view while its adapter has no rows. */
class EmptiableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var emptyView: View? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    fun setEmptyView(view: View?) {
        emptyView = view
        updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering from the outgoing adapter first stops its later changes from toggling this
        // view.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val empty = emptyView ?: return
        val none = (adapter?.itemCount ?: 0) == 0
        empty.visibility = if (none) VISIBLE else GONE
        visibility = if (none) GONE else VISIBLE
    }
}
