/*
 * Kotlin extensions for localized text, string casing, view visibility and clicks, styling,
 * LiveData lists and EventBus posting. The forms on Any make localization and posting callable
 * from any class.
 */
package com.cylelix.lom.extensions

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import org.greenrobot.eventbus.EventBus
import java.util.Locale

fun Any.localized(key: String): String = LocalizationManager.localizedString(key)

/** Replaces each key of [replacements] found in the text by its value. */
fun Any.localized(key: String, replacements: Map<String, String?>): String =
    replacements.entries.fold(LocalizationManager.localizedString(key)) { text, (k, v) -> text.replace(k, v ?: "") }

fun String.localized(): String = LocalizationManager.localizedString(this)

fun String.upperCased(): String = uppercase(Locale.getDefault())

/**
 * Splits on single spaces, drops blank pieces and uppercases the first letter of the first two;
 * "ada  lovelace king" gives "AL", and empty input gives "".
 */
fun String.initialsFromName(): String =
    split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun visible(vararg views: View?) = views.forEach { it?.visible() }

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.dismissKeyboard() = UIUtils.hideSoftKeyboard(this)

fun EditText.moveCursorToEnd() = setSelection(text.length)

fun TextView.style(key: String) = StyleManager.sharedInstance().configureTextView(this, key)

/**
 * The text defaults to the button's current label.
 */
fun Button.styleMaterial(style: String, styleManager: StyleManager = StyleManager.sharedInstance(), text: String? = null) =
    styleManager.configureMaterialButton(this, text ?: this.text.toString(), style)

/**
 * Mutates the held list, or a new one if none is held, and sets value again so observers are
 * notified; setting value must happen on the main thread.
 */
fun <T> MutableLiveData<MutableList<T>>.addAllItems(items: List<T>) {
    val list = value ?: mutableListOf()
    list.addAll(items)
    value = list
}

fun Any.postEvent(event: Any) = EventBus.getDefault().post(event)
