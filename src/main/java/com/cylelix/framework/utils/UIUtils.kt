/*
 * Static helpers for views and windows: one-shot layout callbacks, hiding the soft keyboard,
 * vibrating and restoring touch input.
 */
package com.cylelix.framework.utils

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object UIUtils {
    /** Runs [action] once, after the next layout pass of [view]. */
    @JvmStatic
    fun postOnGlobalLayout(view: View, action: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener before running action keeps it one-shot, even if action
                // causes another layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }

    @JvmStatic
    fun hideSoftKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Uses the single-duration vibrate call, hence the deprecation suppression.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun vibrate(context: Context, ms: Long) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(ms)
    }

    @JvmStatic
    fun enableUserInteraction(activity: Activity) {
        // Has an effect only if FLAG_NOT_TOUCHABLE was set on the window.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
