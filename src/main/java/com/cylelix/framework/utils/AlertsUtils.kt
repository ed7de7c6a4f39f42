/*
 * Both methods show the given text as a long toast on the application context, so info and error
 * alerts look alike.
 */
package com.cylelix.framework.utils

import android.widget.Toast
import com.cylelix.lom.LomApplication

object AlertsUtils {
    @JvmStatic
    fun alertInfo(text: String) = Toast.makeText(LomApplication.instance, text, Toast.LENGTH_LONG).show()

    @JvmStatic
    fun alertError(text: String) = Toast.makeText(LomApplication.instance, text, Toast.LENGTH_LONG).show()
}
