/*
 * Static forwarders to Android's Log at error, info and debug levels, callable from Java.
 */
package com.cylelix.framework.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(tag: String, msg: String) = Log.e(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = Log.i(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = Log.d(tag, msg)
}
