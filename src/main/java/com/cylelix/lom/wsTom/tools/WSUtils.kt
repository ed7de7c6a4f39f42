package com.cylelix.lom.wsTom.tools

import com.cylelix.lom.utils.configuration.ConfigurationManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object WSUtils {

    @JvmStatic
    fun response(json: JSONObject): JSONObject? = json.optJSONObject("response")

    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * GET (or POST with [body] as JSON) on the configured server; [parse] turns the answer's text into the
     * emitted value. The HTTP runs on io and the value is emitted on main; a non-2xx status is an IOException.
     * A failure after the subscriber left is dropped (tryOnError), as a cancelled search's is.
     */
    fun <T : Any> call(path: String, body: String? = null, parse: (String) -> T): Observable<T> =
        Observable.create<T> { emitter ->
            val connection = URL(ConfigurationManager.get().serverUrl + path).openConnection() as HttpURLConnection
            try {
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode} on $path")
                }
                emitter.onNext(parse(connection.inputStream.bufferedReader().use { it.readText() }))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            } finally {
                connection.disconnect()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
