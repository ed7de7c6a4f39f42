package com.cylelix.lom.utils.configuration

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import com.cylelix.lom.LomApplication
import com.cylelix.lom.data.model.impl.Training
import org.json.JSONObject

/**
 * Styles from assets/style.json: a key holds a colour ("#RRGGBB") or a text style
 * {"color", "size" (sp), "bold", "align" (left|center|right), "background" (buttons)}.
 */
class StyleManager private constructor(private val styles: JSONObject) {

    /** The colour of the key, or of its text style; dark grey when the key is missing. */
    fun colorForKey(key: String): Int = when (val value = styles.opt(key)) {
        is String -> Color.parseColor(value)
        is JSONObject -> Color.parseColor(value.optString("color", "#444444"))
        else -> Color.DKGRAY
    }

    fun configureTextView(view: TextView, key: String) {
        val style = styles.optJSONObject(key) ?: return
        if (style.has("color")) view.setTextColor(Color.parseColor(style.getString("color")))
        if (style.has("size")) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getDouble("size").toFloat())
        view.typeface = if (style.optBoolean("bold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        if (style.has("align")) configureAlignment(view, alignmentForKey(key))
    }

    fun configureButton(button: Button, key: String) {
        configureTextView(button, key)
        styles.optJSONObject(key)?.optString("background")?.takeIf { it.isNotEmpty() }?.let {
            button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
        }
    }

    fun configureMaterialButton(button: Button, text: String, key: String) {
        button.text = text
        configureButton(button, key)
    }

    /** A Gravity value. */
    fun alignmentForKey(key: String): Int = when (styles.optJSONObject(key)?.optString("align")) {
        "center" -> Gravity.CENTER
        "right" -> Gravity.END or Gravity.CENTER_VERTICAL
        else -> Gravity.START or Gravity.CENTER_VERTICAL
    }

    fun configureAlignment(view: TextView, alignment: Int) {
        view.gravity = alignment
    }

    companion object {
        private val shared by lazy {
            StyleManager(JSONObject(LomApplication.instance.assets.open("style.json").bufferedReader().use { it.readText() }))
        }

        @JvmStatic
        fun sharedInstance() = shared

        /** Trainings carry no style of their own: they use the app's. */
        @JvmStatic
        fun styleManagerForTraining(training: Training) = shared
    }
}
