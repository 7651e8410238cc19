// Stand-in for the app's own backend (stubs/): the in-memory state behind BackendServer -- entities
// (hotels) with their PINs, staff users, guests, requests with notes, chat conversations with
// messages and commands sent to guest phones; it also hands out Twilio access tokens. Seeded from
// /backend/seed.json.
// Not the real service.
package backend

import com.google.gson.Gson
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

/** ISO-8601 with an offset and fixed milliseconds, so the strings also sort by time. */
private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC)

internal fun Instant.iso(): String = ISO.format(this)

/** Now to the millisecond, as the JSON carries it, so a date read back compares equal. */
internal fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)

private fun minutesAgo(minutes: Long): Instant = now().minusSeconds(minutes * 60)

/** A hotel. Its application id is its entity id; its PIN opens it on the login screen. */
class Entity(val id: Long, val name: String, val pin: Int, val latitude: Double, val longitude: Double,
             val appName: String?, val additionalConfigs: String?)

/** A staff account; entityAccess null means every entity (the administrator). */
class User(val id: Int, val username: String, val password: String, val entityAccess: Long?,
           val displayName: String, val email: String?, val role: String?)

/** A guest (the app's "chat user") staying at an entity; stay dates are relative to today. */
class Guest(val id: Long, val entityId: Long, val name: String, val countryName: String?, val countryIso: String?,
            val email: String?, val telephone: String?, val room: String?, val platform: String?,
            val checkInDaysAgo: Long?, val checkOutInDays: Long?) {
    val checkInDate: String? get() = checkInDaysAgo?.let { stayDay(-it) }
    val checkOutDate: String? get() = checkOutInDays?.let { stayDay(it) }

    private fun stayDay(days: Long) = LocalDate.now(ZoneOffset.UTC).plusDays(days).atTime(12, 0).toInstant(ZoneOffset.UTC).iso()
}

/** A note on a request; unread counts only the guest's notes. */
class Note(val id: Long, val text: String, val fromGuest: Boolean, val createdOn: Instant, var read: Boolean)

class Request(val id: Int, val entityId: Long, val guestId: Long, val type: String, val icon: String?,
              val contentName: String?, val contentType: String?, val items: List<Pair<String, String>>,
              var state: String, val createdOn: Instant) {
    var updatedOn: Instant = createdOn
    var wasRead = false
    var firstReadBy: Int? = null
    var firstReadOn: Instant? = null
    val notes = mutableListOf<Note>()
    val lastUpdate: Instant get() = notes.maxOfOrNull { it.createdOn }?.coerceAtLeast(updatedOn) ?: updatedOn
    val unreadNotes: Int get() = notes.count { it.fromGuest && !it.read }
}

/** A chat message; unread counts only the guest's messages. */
class Message(val id: Long, val text: String, val fromGuest: Boolean, val createdOn: Instant, var read: Boolean,
              val source: String? = null, val type: String? = null, val medium: String? = null,
              val deviceIdentifier: String? = null)

/** One conversation per guest and entity; its id is "<entity id>-<guest id>". */
class Conversation(val entityId: Long, val guestId: Long, var state: String, val createdOn: Instant) {
    val id: String get() = "$entityId-$guestId"
    val messages = mutableListOf<Message>()
    val unreadMessages: Int get() = messages.count { it.fromGuest && !it.read }
}

/** A command for a guest phone, as POST zalletra-phones/commands received it. */
class Command(val entityId: Long, val pushToken: String, val action: String?)

class BackendState {
    val entities = mutableListOf<Entity>()
    val users = mutableListOf<User>()
    val guests = mutableListOf<Guest>()
    val requests = mutableListOf<Request>()
    val conversations = mutableListOf<Conversation>()
    val commands = mutableListOf<Command>()
    private val sessions = mutableMapOf<String, User>()
    private var lastRequestId = 1000
    private var lastItemId = 0L

    fun entity(id: Long) = entities.firstOrNull { it.id == id }
    fun entityByPin(pin: Int) = entities.firstOrNull { it.pin == pin }
    fun guest(id: Long) = guests.firstOrNull { it.id == id }
    fun request(id: Int) = requests.firstOrNull { it.id == id }
    fun conversation(id: String) = conversations.firstOrNull { it.id == id }

    @Synchronized
    fun commandsFor(pushToken: String) = commands.filter { it.pushToken == pushToken }

    /** Signs in: a new access token, or null for wrong credentials. */
    @Synchronized
    fun login(username: String?, password: String?): String? {
        val user = users.firstOrNull { it.username == username && it.password == password } ?: return null
        return UUID.randomUUID().toString().also { sessions[it] = user }
    }

    @Synchronized
    fun userFor(token: String?): User? = sessions[token]

    fun issueTwilioToken(clientName: String) = "twilio-access-token:$clientName:${UUID.randomUUID()}"

    @Synchronized
    fun addCommand(entityId: Long, pushToken: String, action: String?) =
            Command(entityId, pushToken, action).also { commands += it }

    @Synchronized
    fun addRequest(entityId: Long, guestId: Long, type: String, items: List<Pair<String, String>> = emptyList(),
                   state: String = "New", contentName: String? = null, contentType: String? = null,
                   icon: String? = null, createdOn: Instant = now()): Request =
            Request(++lastRequestId, entityId, guestId, type, icon, contentName, contentType, items, state, createdOn.truncatedTo(ChronoUnit.MILLIS))
                    .also { requests += it }

    @Synchronized
    fun addNote(requestId: Int, text: String, fromGuest: Boolean = true, createdOn: Instant = now(), read: Boolean = false): Note {
        val request = request(requestId) ?: throw IllegalArgumentException("No request $requestId")
        return Note(++lastItemId, text, fromGuest, createdOn.truncatedTo(ChronoUnit.MILLIS), read).also { request.notes += it }
    }

    @Synchronized
    fun addConversation(entityId: Long, guestId: Long, state: String = "Open", createdOn: Instant = now()): Conversation {
        conversation("$entityId-$guestId")?.let { throw IllegalArgumentException("Conversation ${it.id} exists") }
        return Conversation(entityId, guestId, state, createdOn).also { conversations += it }
    }

    @Synchronized
    fun addMessage(conversationId: String, text: String, fromGuest: Boolean = true, createdOn: Instant = now(),
                   read: Boolean = false, source: String? = null, type: String? = null, medium: String? = null,
                   deviceIdentifier: String? = null): Message {
        val conversation = conversation(conversationId) ?: throw IllegalArgumentException("No conversation $conversationId")
        return Message(++lastItemId, text, fromGuest, createdOn.truncatedTo(ChronoUnit.MILLIS), read, source, type, medium, deviceIdentifier)
                .also { conversation.messages += it }
    }

    /** Adds what a seed file holds; times in it are minutes before now. */
    @Synchronized
    fun load(json: String) {
        val seed = Gson().fromJson(json, Seed::class.java)
        seed.entities?.let { entities += it }
        seed.users?.let { users += it }
        seed.guests?.let { guests += it }
        seed.requests?.forEach { r ->
            val request = addRequest(r.entityId, r.guestId, r.type, r.items.orEmpty().toList(), r.state,
                    r.contentName, r.contentType, r.icon, minutesAgo(r.minutesAgo))
            if (r.wasRead) {
                request.wasRead = true
                request.firstReadOn = request.createdOn
            }
            r.notes?.forEach { addNote(request.id, it.text, it.fromGuest, minutesAgo(it.minutesAgo), it.read) }
        }
        seed.conversations?.forEach { c ->
            val conversation = addConversation(c.entityId, c.guestId, c.state, minutesAgo(c.messages.maxOf { it.minutesAgo }))
            c.messages.forEach { addMessage(conversation.id, it.text, it.fromGuest, minutesAgo(it.minutesAgo), it.read) }
        }
    }

    private class Seed(val entities: List<Entity>?, val users: List<User>?, val guests: List<Guest>?,
                       val requests: List<SeedRequest>?, val conversations: List<SeedConversation>?)

    private class SeedRequest(val entityId: Long, val guestId: Long, val type: String, val icon: String?,
                              val contentName: String?, val contentType: String?, val items: Map<String, String>?,
                              val state: String, val wasRead: Boolean, val minutesAgo: Long, val notes: List<SeedText>?)

    private class SeedText(val text: String, val fromGuest: Boolean, val minutesAgo: Long, val read: Boolean)

    private class SeedConversation(val entityId: Long, val guestId: Long, val state: String, val messages: List<SeedText>)

    companion object {
        /** A state holding the class path's /backend/seed.json. */
        @JvmStatic
        fun seeded(): BackendState = BackendState().apply {
            load(BackendState::class.java.getResource("/backend/seed.json")!!.readText())
        }
    }
}
