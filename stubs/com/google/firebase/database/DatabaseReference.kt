// Stand-in for the Firebase Realtime Database (stubs/): a location in the in-memory tree of FirebaseDatabase, not the real SDK.
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    /** Last segment of the path; null for the root. */
    val key: String? get() = path.lastOrNull()

    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.split(pathString))

    /** Stores [value] here (Map, List, String, Boolean, number or null); null removes the node. */
    fun setValue(value: Any?) = database.write(listOf(path to value))

    fun removeValue() = setValue(null)

    /** Sets each child (keys may be paths relative to this one) in one change. */
    fun updateChildren(update: Map<String, Any?>) =
            database.write(update.map { (k, v) -> path + FirebaseDatabase.split(k) to v })

    /** Calls [listener] with the current value, then again after every change under this location. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener, false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = database.addListener(path, listener, true)

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }

    override fun toString() = "/" + path.joinToString("/")
}
