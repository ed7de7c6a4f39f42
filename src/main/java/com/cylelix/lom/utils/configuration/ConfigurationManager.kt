/*
 * Reads the app settings from configuration.json with Gson once, on first use, and returns the
 * same ConfigurationManagerModel on every later call. AppConfig exposes two of its fields.
 */
package com.cylelix.lom.utils.configuration

import com.cylelix.lom.LomApplication
import com.google.gson.Gson

/** The app's settings, from assets/configuration.json; vars so tests can change them. */
class ConfigurationManagerModel(
    var customHomePageEnabled: Boolean = false,
    var tosBeforeLogin: Boolean = false,
    var tabbedSearchEnabled: Boolean = true,
    var registrationUrl: String = "https://example.org/register",
    var guestEnabled: Boolean = true,
    var serverUrl: String = "http://localhost:8089"
)

object ConfigurationManager {
    /**
     * lazy reads the file only on first access and is synchronized by default, so concurrent first
     * callers share one parse.
     */
    private val model: ConfigurationManagerModel by lazy {
        // The stream is closed by use, even when parsing fails.
        LomApplication.instance.assets.open("configuration.json").reader().use {
            Gson().fromJson(it, ConfigurationManagerModel::class.java)
        }
    }

    @JvmStatic
    fun get(): ConfigurationManagerModel = model
}

object AppConfig {
    @JvmStatic
    fun sharedInstance() = this

    /**
     * Comes from the same cached model, so changes made to it at run time show up here.
     */
    fun registrationUrl(): String? = ConfigurationManager.get().registrationUrl

    fun guestEnabled(): Boolean = ConfigurationManager.get().guestEnabled
}
