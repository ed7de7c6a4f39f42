/*
 * Uppercases text using the device's default locale rules.
 */
package com.cylelix.lom.utils

import java.util.Locale

object StringUtils {
    @JvmStatic
    fun toUpperCase(text: String): CharSequence = text.uppercase(Locale.getDefault())
}
