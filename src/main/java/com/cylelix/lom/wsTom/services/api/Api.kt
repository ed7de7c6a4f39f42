/*
 * Endpoint wrappers over WSUtils.call, grouped in objects whose @JvmStatic functions Java can call
 * as static methods. Each builds a path with its query and path values URL-encoded, then picks a
 * parser. typed reads the answer into a class with one shared Gson. json emits the raw JSONObject.
 * postForId posts a Gson-serialised body and emits the returned "id". So each Observable does its
 * HTTP on the io scheduler and emits on the main thread.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.addOnCoaching.network.response.skills.DegreesResponse
import com.cylelix.lom.addOnCoaching.network.response.skills.RatingRequest
import com.cylelix.lom.addOnCoaching.network.response.skills.Skill
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.tools.WSUtils
import com.cylelix.lom.wsTom.tools.WSUtils.call
import com.cylelix.lom.wsTom.tools.WSUtils.encode
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

/**
 * Gson is thread-safe, so this one instance can serve parses running at the same time on io
 * threads.
 */
private val gson = Gson()

private fun <T : Any> typed(path: String, type: Class<T>) = call(path) { gson.fromJson(it, type) }

/**
 * Without a body this is a GET; passing any body makes call send a POST.
 */
private fun json(path: String, body: String? = null) = call(path, body) { JSONObject(it) }

/** POSTs [body] and emits the id the server gave the stored entry. */
private fun postForId(path: String, body: Any) = call(path, gson.toJson(body)) { JSONObject(it).getString("id") }

object Search {

    @JvmStatic
    fun searchV2(query: String, type: SearchType, offset: Int, limit: Int): Observable<SearchPageResponse> =
        typed("/search/v2?query=${encode(query)}&type=${type.intValue}&offset=$offset&limit=$limit", SearchPageResponse::class.java)

    @JvmStatic
    fun searchV2AOC(query: String, offset: Int, limit: Int): Observable<SearchPageResponse> =
        typed("/search/v2/aoc?query=${encode(query)}&offset=$offset&limit=$limit", SearchPageResponse::class.java)

    @JvmStatic
    fun search(query: String): Observable<JSONObject> = json("/search/articles?query=${encode(query)}")
}

object TOS {

    @JvmStatic
    fun getTosBlocks(): Observable<JSONObject> = call("/tos") { text ->
        JSONObject(text).also { json ->
            WSUtils.response(json)?.let { PreferencesUtils.set("last_tos_version", it.getInt("version")) }
        }
    }

    @JvmStatic
    fun acceptTOS(learnerId: String, version: String, token: String): Observable<JSONObject> =
        json("/tos/accept", JSONObject().put("learnerId", learnerId).put("version", version).put("token", token).toString())
}

object Login {

    @JvmStatic
    fun guest(): Observable<JSONObject> = json("/login/guest", "{}")
}

object AddOnCoaching {

    @JvmStatic
    fun skillV2(id: String): Observable<Skill> = typed("/skills/${encode(id)}", Skill::class.java)

    @JvmStatic
    fun degrees(id: String): Observable<DegreesResponse> = typed("/skills/${encode(id)}/degrees", DegreesResponse::class.java)

    @JvmStatic
    fun postNewExpertiseV2(conversationId: String?, request: RatingRequest): Observable<String> =
        postForId("/conversations/$conversationId/ratings", request)

    @JvmStatic
    fun createConversation(memberId: String): Observable<String> = postForId("/conversations", mapOf("memberId" to memberId))

    @JvmStatic
    fun postRecommendation(conversationId: String, item: SearchItem): Observable<String> =
        postForId("/conversations/${encode(conversationId)}/recommendations", item)
}

/**
 * Because every parameter has a default, Kotlin adds a no-argument constructor, so Gson keeps
 * these defaults for fields the reply lacks.
 */
data class CommunitySummary(val communityIdentifier: String = "", val commentsCount: Int = 0)

object Community {

    @JvmStatic
    fun trainingGuid(uid: String): Observable<String> =
        call("/community/guid?uid=${encode(uid)}") { JSONObject(it).getString("guid") }

    @JvmStatic
    fun activitySummary(guid: String): Observable<CommunitySummary> =
        typed("/community/${encode(guid)}/summary", CommunitySummary::class.java)
}

object Trainings {

    @JvmStatic
    fun updateInformation(uid: String): Observable<JSONObject> = json("/trainings/${encode(uid)}/update")
}
