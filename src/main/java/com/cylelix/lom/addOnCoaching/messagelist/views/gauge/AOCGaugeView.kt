/*
 * Draws a row of rounded segments, filling those below points in red and the rest in grey. When
 * touchable, it sets points from touches and reports each change through onPointsChanged.
 */
package com.cylelix.lom.addOnCoaching.messagelist.views.gauge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil

// maxPoints segments in a row, the first `points` of them filled.
class AOCGaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var touchable = false
    var onPointsChanged: ((Int) -> Unit)? = null

    // Both may be set from a background thread.
    var maxPoints = 0
        set(value) {
            field = value
            postInvalidate()
        }
    var points = 0
        set(value) {
            field = value
            postInvalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gap = 4 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        if (maxPoints <= 0) return
        // Segments share the width left after the gaps: with width 300 px, gap 8 px and 5
        // segments, w = (300 - 32) / 5 = 53.6.
        val w = (width - gap * (maxPoints - 1)) / maxPoints
        for (i in 0 until maxPoints) {
            paint.color = if (i < points) Color.rgb(164, 4, 4) else Color.rgb(221, 221, 221)
            val left = i * (w + gap)
            canvas.drawRoundRect(left, 0f, left + w, height.toFloat(), gap, gap, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchable || maxPoints <= 0 || width == 0) return super.onTouchEvent(event)
        // Keeps a scrolling parent from taking over the drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        // Maps touch x to a segment with ceil(x / width * maxPoints), clamped to 1..maxPoints.
        // With width 300 and 5 segments, x = 130 gives ceil(2.17) = 3, and touches left of 0 give
        // 1.
        val value = ceil(event.x / width * maxPoints).toInt().coerceIn(1, maxPoints)
        if (value != points) {
            points = value
            onPointsChanged?.invoke(value)
        }
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }
}
