/*
 * A flatMap function that emits the "response" object of a reply. When that object is missing, it
 * fails the stream with an IOException showing the whole JSON.
 */
package com.cylelix.lom.wsTom.tools

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject
import java.io.IOException

object ModelHelper {

    val responseJsonObjectExtractor = Function<JSONObject, ObservableSource<JSONObject>> { json ->
        WSUtils.response(json)?.let { Observable.just(it) } ?: Observable.error(IOException("No response in $json"))
    }
}
