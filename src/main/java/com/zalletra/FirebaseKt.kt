package com.zalletra

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.zalletra.guestuhost.Device
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.reflect.KClass

/**
 * Merges the children of this snapshot with the children of [other] into a single Map keyed by the node names.
 *
 * Values of [other] replace the values of this snapshot, except when both values are Maps: then the two Maps
 * are joined, with the entries of [other] taking precedence.
 *
 * If [other] is null, only the children of this snapshot are returned.
 */
@Suppress("UNCHECKED_CAST")
fun DataSnapshot.merge(other: DataSnapshot?): Map<String, Any?> {
    // Copied into a mutable map because entries from other are written into it; this snapshot is
    // not changed.
    val currentMap = toMap().toMutableMap()
    if (other == null) return currentMap

    val otherMap = other.toMap()
    for ((key, value) in otherMap.entries) {
        if (value !is Map<*, *>) {
            currentMap[key] = value
        } else {
            value as Map<String, Any>
            // If this snapshot's value for the key is missing or not a Map, other's Map replaces
            // it whole.
            val currentChildMap = currentMap[key] as? Map<String, Any>
            if (currentChildMap == null) {
                currentMap[key] = value
            } else {
                // One level deep only: equal keys take other's value, and nested Maps below that
                // level are replaced, not joined.
                currentMap[key] = currentChildMap + value
            }
        }
    }

    return currentMap
}


/**
 * @return a Map containing the key and values of all the children of the node where this snapshot points to.
 * If the values are DataSnapshots, this will generate a Map out of theirs children as well, recursively.
 */
fun DataSnapshot.toMap(): Map<String, Any?> =
        children.map { it.key!! to if (it.value is DataSnapshot) (it.value as DataSnapshot).toMap() else it.value }.toMap()



/**
 * Creates an Observable that listens to this DatabaseReference and emits the snapshot for every data change in this
 * node.
 */
fun DatabaseReference.changes() = Observable.create<DataSnapshot> { emitter ->
    val listener = addValueEventListener(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            emitter.onNext(snapshot)
        }

        override fun onCancelled(error: DatabaseError) {
            emitter.onError(error.toException())
        }
    })
    // Detaches the listener when the subscriber disposes, so Firebase stops watching this node.
    emitter.setCancellable {
        removeEventListener(listener)
    }
}!!


fun <T : Any> DatabaseReference.values(kClass: KClass<T>) = Observable.create<T> { emitter ->
    val listener = addValueEventListener(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Snapshots that read as null, such as a missing node, are skipped because RxJava
            // rejects null items.
            snapshot.getValue(kClass.java)?.let {
                emitter.onNext(it)
            }
        }

        override fun onCancelled(error: DatabaseError) {
            emitter.onError(error.toException())
        }
    })
    emitter.setCancellable {
        removeEventListener(listener)
    }
}!!


// Builds a Device from the snapshot's key and children
fun DataSnapshot.toDevice() = Device(key!!, toMap())

fun readDeviceProperty(path: String): Single<DataSnapshot> =
        Firebase.getFreshValue("devices/"+GuestPreferences.get().deviceId+"/"+ path)

fun readAssignment(): Maybe<String> = readDeviceProperty("assignment").flatMapMaybe{
    // A missing or non-String assignment completes empty rather than failing.
    val assignment = it.value as? String
    (if(assignment != null) {
        Maybe.just(assignment)
    } else {
        Maybe.empty<String>()
    })
}
