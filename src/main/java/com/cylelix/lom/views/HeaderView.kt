/*
 * A vertical layout holding a title in 22 scaled pixels above a plain subtitle. bind replaces both
 * texts together.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class HeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context).also { it.textSize = 22f }
    private val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(subtitleView)
    }

    fun bind(title: String, subtitle: String) {
        titleView.text = title
        subtitleView.text = subtitle
    }
}
