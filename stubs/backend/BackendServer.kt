// Stand-in for the app's own backend (stubs/): a small HTTP server on 127.0.0.1 over BackendState,
// answering the paths of the app's fixed hosts once com.zalletra.login.backendUrl points them here --
// sign-in and user info, the PIN / app-info / entity lookups of JsonProtocolHandler.ashx, requests and
// their notes, chat conversations and their messages, commands for guest phones and Twilio access
// tokens. Not the real service.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

private const val LOCALHOST = "127.0.0.1"
private const val DEFAULT_PAGE_SIZE = 20
private val REQUEST_STATES = listOf("New", "Working", "Closed", "Cancelled")
private val CHAT_STATES = listOf("Open", "Closed")

class BackendServer private constructor(val state: BackendState, private val http: HttpServer) {
    val url: String = "http://$LOCALHOST:${http.address.port}"

    fun stop() = http.stop(0)

    private class HttpError(val status: Int, message: String) : Exception(message)

    private class Reply(val status: Int, val body: String? = null, val type: String = "application/json; charset=utf-8")

    private class Call(val exchange: HttpExchange, val groups: List<String>, val user: User?, val gson: Gson) {
        val query: Map<String, List<String>> = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
                .groupBy({ decode(it.substringBefore('=')) }, { decode(it.substringAfter('=', "")) })
        val body: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }

        fun param(name: String) = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        fun intParam(name: String) = param(name)?.let { it.toIntOrNull() ?: throw HttpError(400, "$name is not a number") }
        /** A list parameter, repeated (state=a&state=b) or comma separated (state=a,b). */
        fun listParam(name: String) = query[name].orEmpty().flatMap { it.split(',') }.filter { it.isNotEmpty() }
        fun <T> body(klass: Class<T>): T = gson.fromJson(body, klass) ?: throw HttpError(400, "Body missing")
        /** A JSON string body (Gson's form of a String) or bare text; blank means none. */
        fun textBody(): String = body.trim().let { if (it.startsWith("\"")) gson.fromJson(it, String::class.java) else it }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    }

    private class Route(val method: String, pattern: String, val auth: Boolean, val handle: (Call) -> Reply) {
        val regex = Regex(pattern)
    }

    private val gson = Gson()

    private fun json(value: Any?, status: Int = 200) = Reply(status, gson.toJson(value))

    private fun error(status: Int, message: String) = json(mapOf("error" to message), status)

    private val routes = listOf(
            Route("GET", "/accessToken", false) { c ->
                Reply(200, state.issueTwilioToken(c.param("clientName") ?: throw HttpError(400, "clientName missing")), "text/plain; charset=utf-8")
            },
            Route("GET", "/handlers/JsonProtocolHandler.ashx", false) { c -> protocolHandler(c.param("Request").orEmpty()) },
            Route("POST", "/identity/session/start", false) { c ->
                val body = c.body(JsonObject::class.java)
                val token = state.login(body.get("username")?.asString, body.get("password")?.asString)
                if (token == null) json(mapOf("error" to "invalid_grant", "error_description" to "Invalid username or password"), 400)
                else json(mapOf("access_token" to token, "expires_in" to 3600, "token_type" to "Bearer"))
            },
            Route("GET", "/idserver/connect/userinfo", true) { c -> json(userInfo(c.user!!)) },
            Route("GET", "/entities/(\\d+)/config/app", true) { c ->
                val entity = entity(c, c.groups[0].toLong())
                json(mapOf("id" to entity.id, "additionalConfigs" to entity.additionalConfigs))
            },
            Route("GET", "/requests", true) { c ->
                val states = c.listParam("state")
                val entityId = c.param("entityId")?.toLongOrNull()
                val list = state.requests.filter { r ->
                    allowed(c.user!!, r.entityId) && (entityId == null || r.entityId == entityId) && (states.isEmpty() || r.state in states)
                }.sortedByDescending { it.lastUpdate }
                json(page(c, list).map { requestJson(it, false) })
            },
            Route("GET", "/requests/(\\d+)", true) { c -> json(requestJson(request(c), true)) },
            Route("PATCH", "/requests/(\\d+)/read", true) { c ->
                request(c).apply {
                    wasRead = true
                    if (firstReadOn == null) {
                        firstReadOn = now()
                        firstReadBy = c.user!!.id
                    }
                }
                Reply(204)
            },
            Route("PATCH", "/requests/(\\d+)/state", true) { c ->
                val request = request(c)
                val newState = c.body(JsonObject::class.java).get("state")?.asString
                if (newState !in REQUEST_STATES) throw HttpError(400, "Unknown state $newState")
                if (request.state != newState) {
                    request.state = newState!!
                    request.updatedOn = now()
                }
                json(requestJson(request, true))
            },
            Route("GET", "/requests/(\\d+)/notes", true) { c ->
                json(page(c, request(c).notes.sortedByDescending { it.createdOn }).map { noteJson(it) })
            },
            Route("POST", "/requests/(\\d+)/notes", true) { c ->
                val request = request(c)
                val text = c.body(JsonObject::class.java).get("text")?.asString
                if (text.isNullOrBlank()) throw HttpError(400, "text missing")
                json(noteJson(state.addNote(request.id, text, fromGuest = false, read = true)))
            },
            Route("PATCH", "/requests/(\\d+)/notes/read-before", true) { c ->
                val before = before(c)
                request(c).notes.filter { it.fromGuest && !it.createdOn.isAfter(before) }.forEach { it.read = true }
                Reply(204)
            },
            Route("GET", "/chat", true) { c ->
                val states = c.listParam("state")
                val entityId = c.param("entityId")?.toLongOrNull()
                val list = state.conversations.filter { v ->
                    allowed(c.user!!, v.entityId) && (entityId == null || v.entityId == entityId) && (states.isEmpty() || v.state in states)
                }.sortedByDescending { v -> v.messages.maxOfOrNull { it.createdOn } ?: v.createdOn }
                json(page(c, list).map { conversationJson(it, false) })
            },
            Route("GET", "/chat/([^/]+)", true) { c -> json(conversationJson(conversation(c), true)) },
            Route("PATCH", "/chat/([^/]+)/state", true) { c ->
                val conversation = conversation(c)
                val newState = c.body(JsonObject::class.java).get("state")?.asString
                if (newState !in CHAT_STATES) throw HttpError(400, "Unknown state $newState")
                conversation.state = newState!!
                json(conversationJson(conversation, true))
            },
            Route("GET", "/chat/([^/]+)/messages", true) { c ->
                json(page(c, conversation(c).messages.sortedByDescending { it.createdOn }).map { messageJson(it) })
            },
            Route("POST", "/chat/([^/]+)/messages", true) { c ->
                val conversation = conversation(c)
                val body = c.body(JsonObject::class.java)
                val text = body.get("message")?.asString
                if (text.isNullOrBlank()) throw HttpError(400, "message missing")
                fun field(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
                json(messageJson(state.addMessage(conversation.id, text, fromGuest = false, source = field("source"),
                        type = field("type"), medium = field("medium"), deviceIdentifier = field("deviceIdentifier"))))
            },
            Route("PATCH", "/chat/([^/]+)/messages/read-before", true) { c ->
                val before = before(c)
                conversation(c).messages.filter { it.fromGuest && !it.createdOn.isAfter(before) }.forEach { it.read = true }
                Reply(204)
            },
            Route("POST", "/zalletra-phones/commands", true) { c ->
                val body = c.body(JsonObject::class.java)
                val entityId = body.get("entityId")?.asLong ?: throw HttpError(400, "entityId missing")
                val token = body.get("deviceRegistrationId")?.asString ?: throw HttpError(400, "deviceRegistrationId missing")
                entity(c, entityId)
                state.addCommand(entityId, token, body.getAsJsonObject("data")?.get("action")?.asString)
                Reply(204)
            }
    )

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(state) { dispatch(exchange) }
        } catch (e: HttpError) {
            error(e.status, e.message ?: "")
        } catch (e: RuntimeException) {
            // Gson's JsonObject getters throw these for missing or mistyped fields
            val badInput = e is JsonParseException || e is IllegalStateException || e is UnsupportedOperationException || e is NumberFormatException
            if (badInput) error(400, "Bad request: ${e.message}") else error(500, "$e")
        }
        val bytes = reply.body?.toByteArray(Charsets.UTF_8)
        if (bytes != null) exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        // ApiRequests and ApiChats sit under /appgenerator/; commands may come from either base.
        val path = exchange.requestURI.path.removePrefix("/appgenerator")
        val matching = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it.groupValues.drop(1) } }
        if (matching.isEmpty()) return error(404, "No such path $path")
        val (route, groups) = matching.firstOrNull { it.first.method == exchange.requestMethod } ?: return error(405, "Method not allowed")
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { state.userFor(it) }
        if (route.auth && user == null) return error(401, "Missing or invalid bearer token")
        return route.handle(Call(exchange, groups, user, gson))
    }

    // region JsonProtocolHandler.ashx: "[customerId=...;keycode=PIN", "...;applicationId=ID;info=true" or "...;entities=true"

    private fun protocolHandler(request: String): Reply {
        val args = request.removePrefix("[").removeSuffix("]").split(';')
                .associate { it.substringBefore('=') to it.substringAfter('=', "") }
        // Unknown PINs and ids answer in plain text, as the app expects: it reads the non-JSON body as a wrong PIN.
        fun plainError(message: String) = Reply(200, "ERROR: $message", "text/plain; charset=utf-8")
        args["keycode"]?.let { pin ->
            val entity = pin.toIntOrNull()?.let { state.entityByPin(it) } ?: return plainError("unknown keycode")
            return json(mapOf("applicationId" to entity.id))
        }
        val entity = args["applicationId"]?.toLongOrNull()?.let { state.entity(it) } ?: return plainError("unknown applicationId")
        return when {
            args["info"] == "true" -> json(mapOf("entityId" to entity.id, "entityName" to entity.name,
                    "latitude" to entity.latitude, "longitude" to entity.longitude))
            args["entities"] == "true" -> json(mapOf("entity" to mapOf("id" to entity.id)))
            else -> plainError("unknown request")
        }
    }

    // endregion

    // region lookups, access and paging

    private fun allowed(user: User, entityId: Long) = user.entityAccess == null || user.entityAccess == entityId

    private fun entity(c: Call, id: Long): Entity {
        val entity = state.entity(id) ?: throw HttpError(404, "No entity $id")
        if (!allowed(c.user!!, id)) throw HttpError(403, "No access to entity $id")
        return entity
    }

    private fun request(c: Call): Request {
        val request = state.request(c.groups[0].toInt()) ?: throw HttpError(404, "No request ${c.groups[0]}")
        if (!allowed(c.user!!, request.entityId)) throw HttpError(403, "No access to request ${request.id}")
        return request
    }

    private fun conversation(c: Call): Conversation {
        val conversation = state.conversation(c.groups[0]) ?: throw HttpError(404, "No conversation ${c.groups[0]}")
        if (!allowed(c.user!!, conversation.entityId)) throw HttpError(403, "No access to conversation ${conversation.id}")
        return conversation
    }

    /** The read-before cutoff: an ISO-8601 date with offset; none means everything. */
    private fun before(c: Call): Instant = c.textBody().takeIf { it.isNotBlank() }?.let {
        try {
            OffsetDateTime.parse(it).toInstant()
        } catch (e: DateTimeParseException) {
            throw HttpError(400, "Bad date $it")
        }
    } ?: Instant.MAX

    /** One page of [all] (page from 1, pageSize default 20), announced in the X-Paging-* headers. */
    private fun <T> page(c: Call, all: List<T>): List<T> {
        val page = c.intParam("page")?.takeIf { it > 0 } ?: 1
        val size = c.intParam("pageSize")?.takeIf { it > 0 } ?: DEFAULT_PAGE_SIZE
        c.exchange.responseHeaders.apply {
            set("X-Paging-Page", "$page")
            set("X-Paging-Size", "$size")
            set("X-Paging-Total", "${all.size}")
        }
        return all.drop((page - 1) * size).take(size)
    }

    // endregion

    // region JSON shapes of the app's DTOs (com.zalletra.teams); null values are left out

    private fun userInfo(user: User) = mapOf("sub" to "${user.id}", "username" to user.username, "email" to user.email,
            "display_name" to user.displayName, "role" to user.role, "user_type" to user.role,
            "entity_access" to user.entityAccess?.toString(), "entity_access_application_id" to user.entityAccess?.toString())

    private fun entityJson(id: Long) = state.entity(id)?.let { mapOf("id" to it.id, "name" to it.name) }

    private fun applicationJson(id: Long) = state.entity(id)?.let { mapOf("id" to it.id, "name" to it.appName, "entity" to entityJson(id)) }

    private fun sessionJson(g: Guest) = mapOf("id" to g.id, "chatUser" to mapOf("id" to g.id, "name" to g.name),
            "hospitality" to entityJson(g.entityId), "application" to applicationJson(g.entityId), "platform" to g.platform,
            "room" to g.room, "checkInDate" to g.checkInDate, "checkOutDate" to g.checkOutDate)

    private fun chatUserJson(guestId: Long, chatState: String?) = state.guest(guestId)?.let { g ->
        mapOf("id" to g.id, "name" to g.name, "state" to chatState, "email" to g.email, "telephone" to g.telephone,
                "country" to g.countryName?.let { mapOf("name" to it, "isoCode" to g.countryIso) }, "session" to sessionJson(g))
    }

    private fun requestJson(r: Request, full: Boolean) = mapOf(
            "id" to r.id, "chatUser" to chatUserJson(r.guestId, null), "sourceApplication" to applicationJson(r.entityId),
            "targetEntity" to entityJson(r.entityId), "historyRecord" to state.guest(r.guestId)?.let { sessionJson(it) },
            "type" to mapOf("name" to r.type, "icon" to r.icon),
            "associatedContent" to r.contentName?.let { mapOf("name" to it, "type" to r.contentType) },
            "state" to r.state, "platform" to state.guest(r.guestId)?.platform, "wasRead" to r.wasRead,
            "firstReadBy" to r.firstReadBy, "firstReadOn" to r.firstReadOn?.iso(), "createdOn" to r.createdOn.iso(),
            "updatedOn" to r.updatedOn.iso(), "lastUpdate" to r.lastUpdate.iso(), "unreadNotes" to r.unreadNotes,
            "requestItems" to if (full) r.items.map { mapOf("key" to it.first, "value" to it.second) } else null)

    private fun noteJson(n: Note) = mapOf("id" to n.id, "text" to n.text, "createdOn" to n.createdOn.iso(), "wasSentByUser" to n.fromGuest)

    private fun messageJson(m: Message) = mapOf("id" to m.id, "message" to m.text, "isFromEndUser" to m.fromGuest,
            "createdOn" to m.createdOn.iso(), "lastUpdatedOn" to m.createdOn.iso(), "state" to if (m.read) "Read" else "Delivered",
            "source" to m.source, "type" to m.type, "medium" to m.medium, "deviceIdentifier" to m.deviceIdentifier)

    private fun conversationJson(v: Conversation, full: Boolean): Map<String, Any?> {
        val guest = state.guest(v.guestId)
        val last = v.messages.maxByOrNull { it.createdOn }
        return mapOf("id" to v.id, "entity" to entityJson(v.entityId), "user" to chatUserJson(v.guestId, v.state),
                "lastMessage" to last?.let { messageJson(it) },
                "unreadMessages" to v.unreadMessages) +
                if (full) mapOf("checkInDate" to guest?.checkInDate, "checkOutDate" to guest?.checkOutDate,
                        "platform" to guest?.platform, "createdOn" to v.createdOn.iso()) else emptyMap()
    }

    // endregion

    companion object {
        /** Starts a server on 127.0.0.1 ([port] 0 picks a free one) over [state], by default the seed. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, state: BackendState = BackendState.seeded()): BackendServer {
            val http = HttpServer.create(InetSocketAddress(LOCALHOST, port), 0)
            val server = BackendServer(state, http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}
