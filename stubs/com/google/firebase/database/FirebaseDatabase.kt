// Stand-in for the Firebase Realtime Database (stubs/): a small in-memory tree with value listeners, not the real SDK.
// Values are kept as Firebase hands them out: Long for whole numbers, Double, Boolean, String,
// Map<String, Any?> for objects and List for objects keyed 0..n. Callbacks run on the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson

class FirebaseDatabase private constructor() {

    private class Registration(val path: List<String>, val listener: ValueEventListener)

    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    fun getReference(path: String) = DatabaseReference(this, split(path))

    /** Replaces the whole tree with the JSON object [json] (e.g. a seed file's text). */
    fun seedFromJson(json: String) = reference.setValue(Gson().fromJson(json, Map::class.java))

    /** The value at [path] as a listener would get it (null when absent). */
    fun read(path: String): Any? = synchronized(this) { valueAt(split(path)) }

    internal fun addListener(path: List<String>, listener: ValueEventListener) {
        val registration = Registration(path, listener)
        synchronized(this) {
            registrations.add(registration)
            deliver(registration, valueAt(path))
        }
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) = synchronized(this) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    /** Applies [writes] (path to value, null removes) together, then tells the listeners whose value changed. */
    internal fun write(writes: List<Pair<List<String>, Any?>>) = synchronized(this) {
        val before = registrations.map { it to valueAt(it.path) }
        for ((path, value) in writes) root = put(root, path, normalize(value))
        for ((registration, old) in before) {
            val now = valueAt(registration.path)
            if (now != old) deliver(registration, now)
        }
    }

    private fun deliver(registration: Registration, value: Any?) {
        val snapshot = DataSnapshot(registration.path.lastOrNull(), value)
        Handler(Looper.getMainLooper()).post {
            val live = synchronized(this) { registrations.any { it === registration } }
            if (live) registration.listener.onDataChange(snapshot)
        }
    }

    private fun valueAt(path: List<String>): Any? {
        if (path.firstOrNull() == ".info") return if (path == listOf(".info", "connected")) true else null
        var node = root
        for (key in path) node = (node as? Map<*, *>)?.get(key) ?: return null
        return export(node)
    }

    companion object {
        private val shared = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = shared

        internal fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

        /** Returns [node] with [value] stored at [path]; empty objects vanish, as in Firebase. */
        @Suppress("UNCHECKED_CAST")
        private fun put(node: Any?, path: List<String>, value: Any?): Any? {
            if (path.isEmpty()) return value
            val map = (node as? Map<*, *>)?.let { LinkedHashMap<String, Any?>(it as Map<String, Any?>) } ?: LinkedHashMap()
            val child = put(map[path[0]], path.drop(1), value)
            if (child == null) map.remove(path[0]) else map[path[0]] = child
            return if (map.isEmpty()) null else map
        }

        /** Stored form: maps with String keys, lists as index-keyed maps, Long for whole numbers. */
        private fun normalize(value: Any?): Any? = when (value) {
            null, is String, is Boolean, is Long -> value
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Double, is Float -> (value as Number).toDouble().let { if (it % 1.0 == 0.0 && Math.abs(it) < 1e15) it.toLong() else it }
            is Map<*, *> -> value.entries.mapNotNull { (k, v) -> normalize(v)?.let { k.toString() to it } }.toMap().ifEmpty { null }
            is List<*> -> normalize(value.withIndex().associate { it.index.toString() to it.value })
            else -> throw DatabaseException("Unsupported value type: ${value.javaClass.name}")
        }

        /** Read-only copy, with children ordered by key and objects keyed 0..n (mostly filled) turned into Lists. */
        private fun export(node: Any?): Any? {
            if (node !is Map<*, *>) return node
            val indexes = node.keys.map { (it as String).toIntOrNull()?.takeIf { i -> i >= 0 } }
            if (indexes.all { it != null } && indexes.maxOf { it!! } < 2 * node.size) {
                return List(indexes.maxOf { it!! } + 1) { export(node[it.toString()]) }
            }
            return node.entries.sortedWith(compareBy({ (it.key as String).toLongOrNull() == null }, { (it.key as String).toLongOrNull() }, { it.key as String }))
                .associate { it.key as String to export(it.value) }
        }
    }
}
