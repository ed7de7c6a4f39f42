package com.cylelix.lom.utils.localization

import com.cylelix.lom.LomApplication
import org.json.JSONObject
import java.util.Locale

/** Texts from assets/localization.json (flat key -> text); a missing key gives the key itself. */
object LocalizationManager {
    private val texts by lazy {
        JSONObject(LomApplication.instance.assets.open("localization.json").bufferedReader().use { it.readText() })
    }

    @JvmStatic
    fun getCurrentLanguageCode(): String = Locale.getDefault().language

    @JvmStatic
    fun localizedString(key: String): String = texts.optString(key, key)
}
