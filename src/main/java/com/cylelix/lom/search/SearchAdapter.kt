/*
 * Turns local search results into a flat row list, rebuilt in full on each setData call and shown
 * with one row layout. Sections come in the order trainings, toolboxes, articles. A "more" row
 * posts a SearchMoreClickEvent for its type, and only training rows open a screen when tapped.
 */
package com.cylelix.lom.search

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.search.data.SearchData
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.NavigationUtils
import io.realm.RealmResults

/** Sections with a header; unless showAll, 3 rows and a "more" row each; onlyType keeps one section. */
class SearchAdapter(private val onlyType: SearchType? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header rows carry only a title and no click action.
     */
    private class Row(val header: Boolean, val title: String?, val description: String? = null, val onClick: (() -> Unit)? = null)

    private var rows = listOf<Row>()

    fun setData(trainings: RealmResults<RealmTraining>, toolboxes: RealmResults<RealmSequence>, articles: SearchData?, showAll: Boolean, query: String) {
        val newRows = mutableListOf<Row>()
        fun <T> section(type: SearchType, key: String, items: List<T>, row: (T) -> Row) {
            // An empty section adds nothing, not even its header.
            if (items.isEmpty() || (onlyType != null && onlyType != type)) return
            newRows += Row(true, localized(key))
            // E.g. five trainings without showAll give a header, three rows and a "more" row;
            // exactly three trainings give no "more" row.
            items.take(if (showAll) items.size else MAX_ROWS).mapTo(newRows, row)
            if (!showAll && items.size > MAX_ROWS) {
                newRows += Row(false, localized("SearchViewController.more")) { postEvent(SearchFragment.SearchMoreClickEvent(type)) }
            }
        }
        section(SearchType.TRAININGS, "SearchViewController.section.trainings", trainings) {
            Row(false, it.title, it.description) { NavigationUtils.showFragment(TrainingDetailFragment.newInstance(it.uid)) }
        }
        section(SearchType.TOOLBOXES, "SearchViewController.section.toolboxes", toolboxes) { Row(false, it.title) }
        /**
         * Null article data counts as an empty section.
         */
        section(SearchType.ARTICLES, "SearchViewController.section.articles", articles?.articles.orEmpty()) { Row(false, it.title) }
        rows = newRows
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_search_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        holder.itemView.findViewById<TextView>(R.id.rowTitle).apply {
            text = row.title
            // The typeface is set on every bind because holders are recycled between header and
            // item rows.
            setTypeface(null, if (row.header) Typeface.BOLD else Typeface.NORMAL)
        }
        holder.itemView.findViewById<TextView>(R.id.rowDescription).apply {
            text = row.description
            if (row.description.isNullOrEmpty()) gone() else visible()
        }
        // Reassigned on each bind so a recycled view never keeps an earlier row's action; rows
        // without an action ignore taps.
        holder.itemView.setOnClickListener { row.onClick?.invoke() }
    }

    companion object {
        private const val MAX_ROWS = 3
    }
}
