/*
 * Draws a filled circle with the initials centred in it, then lets the drawee draw its circular
 * picture over both, so a loaded avatar hides the letters. bind stores the initials, passes the
 * avatar to the drawee and invalidates, so the next onDraw paints the new letters.
 */
package com.cylelix.lom.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.math.min

// The initials in a coloured circle, covered by the avatar picture when there is one.
class AvatarLettersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    private var initials = ""
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(92, 107, 192) }
    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    init {
        hierarchy.roundingParams = RoundingParams.asCircle()
    }

    fun bind(avatar: String?, initials: String) {
        this.initials = initials
        setImageURI(avatar)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side and the text is 0.8 of it, so a 100×60 view gets a
        // 30 px circle and 24 px letters.
        val radius = min(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, circle)
        letters.textSize = radius * 0.8f
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // down until the glyphs sit centred on the circle's middle.
        canvas.drawText(initials, width / 2f, height / 2f - (letters.descent() + letters.ascent()) / 2, letters)
        super.onDraw(canvas)
    }
}
