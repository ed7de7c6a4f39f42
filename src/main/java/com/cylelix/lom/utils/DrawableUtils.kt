/*
 * Builds and tints drawables: menu icons, ImageViews and Lottie animations, plus gradient,
 * rounded, flat and enabled/disabled backgrounds whose colours come from StyleManager keys.
 */
package com.cylelix.lom.utils

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Menu
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.cylelix.lom.utils.configuration.StyleManager

object DrawableUtils {
    @JvmStatic
    fun tintAllMenuIcons(menu: Menu, color: Int) {
        // Items without an icon are skipped, because tintDrawable ignores null.
        for (i in 0 until menu.size()) tintDrawable(menu.getItem(i).icon, color)
    }

    /** Tints the drawable itself (mutated first so other users of the resource keep their colour). */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int) {
        // A null drawable does nothing.
        drawable?.mutate()?.setTint(color)
    }

    /**
     * The filter sits on the ImageView rather than the drawable; SRC_IN keeps the image's shape
     * and alpha and replaces its colours.
     */
    @JvmStatic
    fun tintImageDrawable(imageView: ImageView, color: Int) = imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)

    /**
     * KeyPath("**") matches every layer, so the whole animation takes the colour; SRC_ATOP keeps
     * each layer's alpha.
     */
    @JvmStatic
    fun tintLottie(view: LottieAnimationView, color: Int) =
        view.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) }

    /** [shape] is a GradientDrawable shape (RECTANGLE, OVAL...). */
    @JvmStatic
    @JvmOverloads
    fun getGradientDrawable(color1: Int, color2: Int, orientation: GradientDrawable.Orientation, shape: Int = GradientDrawable.RECTANGLE): Drawable =
        GradientDrawable(orientation, intArrayOf(color1, color2)).also { it.shape = shape }

    /**
     * radius is in pixels and rounds all four corners equally.
     */
    @JvmStatic
    fun getRoundedRectangleDrawable(radius: Int, color: Int): Drawable = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }

    /**
     * A flat colour fill with no corners.
     */
    @JvmStatic
    fun getRectangularDrawable(color: Int): Drawable = ColorDrawable(color)

    /**
     * Checked in order and the first match wins, so the empty state set must come last as the
     * fallback: an enabled view gets enabledKey's colour and any other view gets disabledKey's.
     */
    @JvmStatic
    fun getEnabledDisabledColors(style: StyleManager, enabledKey: String, disabledKey: String) = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(style.colorForKey(enabledKey), style.colorForKey(disabledKey))
    )

    @JvmStatic
    fun getEnabledDisabledDrawable(style: StyleManager, enabledKey: String, disabledKey: String): Drawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_enabled), ColorDrawable(style.colorForKey(enabledKey)))
        addState(intArrayOf(), ColorDrawable(style.colorForKey(disabledKey)))
    }
}
