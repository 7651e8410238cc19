// Stand-in for the Firebase Realtime Database (stubs/): a location in the in-memory tree of FirebaseDatabase, not the real SDK.
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.split(pathString))

    /** Stores [value] here (Map, List, String, Boolean, number or null); null removes the node. */
    fun setValue(value: Any?) = database.write(listOf(path to value))

    /** Calls [listener] with the current value, then again after every change under this location. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }

    override fun toString() = "/" + path.joinToString("/")
}
