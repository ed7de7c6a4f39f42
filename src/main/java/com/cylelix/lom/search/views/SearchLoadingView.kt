/*
 * A ProgressBar that always spins, used as the search list's loading row.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A small spinning loader. */
class SearchLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    /**
     * Indeterminate, so it animates without any progress value.
     */
    init {
        isIndeterminate = true
    }
}
