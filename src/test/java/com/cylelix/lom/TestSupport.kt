package com.cylelix.lom

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylelix.lom.server.StandInServer
import com.cylelix.lom.utils.configuration.ConfigurationManager
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server on a free port and points the app's server setting at it. */
fun startServer(): StandInServer = StandInServer.start(0).also {
    ConfigurationManager.get().serverUrl = "http://localhost:${it.port}"
}

/** Runs the main looper (and lets background work go on) until [condition] holds. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** The shown views as an indented tree: class name, id and text. */
fun describe(view: View, indent: String = ""): String {
    if (view.visibility != View.VISIBLE) return ""
    val id = if (view.id ushr 24 != 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
    val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
    val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { describe(group.getChildAt(it), "$indent  ") } } ?: ""
    return "$indent${view.javaClass.simpleName}$id$text\n$children"
}
