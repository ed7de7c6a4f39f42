/*
 * Centers the text both horizontally and vertically through gravity.
 */
package com.cylelix.lom.addOnCoaching.extensions

import android.view.Gravity
import android.widget.TextView

fun TextView.centered() {
    gravity = Gravity.CENTER
}
