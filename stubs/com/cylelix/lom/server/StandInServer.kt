// Stand-in for the app's web service (the real service is not available here): a small HTTP server on this
// machine that answers every endpoint the wsTom client calls, computed from the request and SERVER_DATA.
package com.cylelix.lom.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StandInServer private constructor(private val http: HttpServer) {

    class Failure(val status: Int, message: String) : Exception(message)

    private val data = JsonParser.parseString(SERVER_DATA).asJsonObject
    private val tos = data.getAsJsonObject("tos")

    var guestsMustAcceptTos = data["guestsMustAcceptTos"].asBoolean
    val learners = data["learners"].asJsonArray.associate { it.str("id") to it.str("token") }.toMutableMap()
    val acceptances = mutableListOf<JsonObject>()
    val conversations = mutableListOf<JsonObject>()
    val ratings = mutableListOf<JsonObject>()
    val recommendations = mutableListOf<JsonObject>()

    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            200 to route(exchange)
        } catch (e: Failure) {
            e.status to obj("error" to e.message)
        } catch (e: RuntimeException) {
            400 to obj("error" to e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): JsonElement {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = if (exchange.requestMethod == "POST") {
            JsonParser.parseString(exchange.requestBody.reader().readText().ifEmpty { "{}" }).asJsonObject
        } else JsonObject()
        val text = query["query"].orEmpty()
        val id = path.getOrElse(1) { "" }
        return when (exchange.requestMethod + " " + path.joinToString("/")) {
            "GET search/v2" -> page(query, learningObjects(text).filter { it["type"].asInt == query.getValue("type").toInt() })
            "GET search/v2/aoc" -> {
                val recommendable = data["recommendable"].asJsonArray.map { it.asString }
                page(query, learningObjects(text).filter { it.str("identifier") in recommendable })
            }
            "GET search/articles" -> response(obj("articles" to array(data["articles"].asJsonArray.filter {
                it.str("title").contains(text, ignoreCase = true)
            })))
            "GET tos" -> response(tos)
            "POST tos/accept" -> {
                val learnerId = body.str("learnerId")
                if (learners[learnerId] != body.str("token")) throw Failure(401, "unknown learner or token")
                val acceptance = obj("learnerId" to learnerId, "version" to body["version"].asInt)
                acceptances.add(acceptance)
                response(acceptance)
            }
            "POST login/guest" -> {
                val learnerId = "guest-" + UUID.randomUUID()
                val token = UUID.randomUUID().toString()
                learners[learnerId] = token
                val toAccept = if (guestsMustAcceptTos) tos["version"].asInt else -1
                response(obj("learnerId" to learnerId, "authToken" to token, "tosVersionToAccept" to toAccept))
            }
            "GET skills/$id" -> skill(id).deepCopy().apply { remove("degrees") }
            "GET skills/$id/degrees" -> obj("items" to skill(id)["degrees"])
            "POST conversations" -> {
                val memberId = body.str("memberId")
                find("members", "id", memberId)
                stored(conversations, obj("memberId" to memberId))
            }
            "POST conversations/$id/ratings" -> {
                conversation(id)
                val skill = skill(body.str("skillId"))
                if (skill["degrees"].asJsonArray.none { it.str("identifier") == body.str("degreeId") }) {
                    throw Failure(400, "degree ${body.str("degreeId")} is not one of ${skill.str("identifier")}")
                }
                stored(ratings, obj("conversationId" to id, "skillId" to body.str("skillId"),
                    "degreeId" to body.str("degreeId"), "comment" to body.str("comment")))
            }
            "POST conversations/$id/recommendations" -> {
                conversation(id)
                val item = find("learningObjects", "identifier", body.str("identifier"))
                stored(recommendations, obj("conversationId" to id, "identifier" to item.str("identifier"),
                    "title" to item.str("title")))
            }
            "GET community/guid" -> {
                val uid = query.getValue("uid")
                obj("guid" to (training("uid", uid)["guid"] ?: throw Failure(404, "no community for $uid")))
            }
            "GET community/$id/summary" -> {
                val training = training("guid", id)
                obj("communityIdentifier" to training["guid"], "commentsCount" to training["commentsCount"])
            }
            "GET trainings/$id/update" -> {
                val training = training("uid", id)
                response(obj("uid" to training["uid"], "version" to training["version"], "size" to training["size"]))
            }
            else -> throw Failure(404, "no endpoint ${exchange.requestMethod} ${exchange.requestURI.path}")
        }
    }

    private fun learningObjects(text: String) = data["learningObjects"].asJsonArray.map { it.asJsonObject }.filter {
        it.str("title").contains(text, ignoreCase = true) || it.str("description").contains(text, ignoreCase = true)
    }

    private fun page(query: Map<String, String>, matches: List<JsonObject>): JsonObject {
        val offset = query["offset"]?.toInt() ?: 0
        val limit = query["limit"]?.toInt() ?: 20
        return obj("offset" to offset, "limit" to limit, "items" to array(matches.drop(offset).take(limit)))
    }

    private fun find(list: String, key: String, value: String) =
        data[list].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str(key) == value }
            ?: throw Failure(404, "no $list entry with $key $value")

    private fun skill(id: String) = find("skills", "identifier", id)

    private fun training(key: String, value: String) = find("trainings", key, value)

    private fun conversation(id: String) = conversations.firstOrNull { it.str("id") == id }
        ?: throw Failure(404, "no conversation $id")

    private fun stored(list: MutableList<JsonObject>, entry: JsonObject): JsonObject {
        entry.addProperty("id", "${list.size + 1}")
        list.add(entry)
        return obj("id" to entry["id"])
    }

    private fun response(content: JsonElement) = obj("response" to content)

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun obj(vararg entries: Pair<String, Any?>) = JsonObject().apply {
        entries.forEach { (key, value) ->
            when (value) {
                is JsonElement -> add(key, value)
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value?.toString())
            }
        }
    }

    private fun JsonElement.str(key: String) = asJsonObject[key]?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    companion object {
        @JvmStatic
        fun start(port: Int): StandInServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = StandInServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8089)
            println("Stand-in server on http://localhost:${server.port}")
        }
    }
}
