package com.zalletra

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.renleren.utils.Log
import com.zalletra.guestuhost.Device
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KClass

/**
 * The realtime database of the hotel's devices and settings:
 * `devices/<id>` (`keys`, `assignment`, `tags`, `lastlog`), `settings/default` and `settings/entity-<appId>`,
 * where `reception` holds the id of the device that takes the entity's reception calls.
 */
class Firebase private constructor(private val database: FirebaseDatabase) {

    /** The value at [path] as it is now. */
    fun getFreshValueObs(path: String): Observable<DataSnapshot> = database.getReference(path).changes().take(1)

    /** Makes [deviceId] the reception of the entity [appId]; null leaves the reception empty. */
    fun setReceptionComp(deviceId: String?, appId: String): Completable = Completable.fromAction {
        database.getReference("settings/entity-$appId/reception").setValue(deviceId)
    }

    /** Follows the entity's reception: this device, another one or none. */
    fun monitorReceptionNumber(): Disposable = GuestPreferences.get().appIdSubject
            .switchMap { database.getReference("settings/entity-$it/reception").changes() }
            .subscribe { snapshot ->
                val gp = GuestPreferences.get()
                val reception = snapshot.value as? String
                gp.receptionId = reception
                gp.receptionState = when (reception) {
                    null -> ReceptionState.Empty
                    gp.deviceId -> ReceptionState.On
                    else -> ReceptionState.Other
                }
            }

    /** Writes this device's push token and entity into its keys. */
    fun uploadDeviceInfo() {
        val gp = GuestPreferences.get()
        val deviceId = gp.deviceId ?: return
        val keys = database.getReference("devices/$deviceId/keys")
        keys.child("entity").setValue(gp.appId.toString())
        GuestPreferences.fcmToken.value?.let { keys.child("push_token").setValue(it) }
    }

    fun setVipFlag(device: Device, vip: Boolean) = setKey(device, "vip", vip)

    fun setVip(device: Device, vip: Boolean) = setVipFlag(device, vip)

    fun setDisabilityFlag(device: Device, disability: Boolean) = setKey(device, "disability", disability)

    fun setDisability(device: Device, disability: Boolean) = setDisabilityFlag(device, disability)

    private fun setKey(device: Device, key: String, value: Any) {
        val id = device.identifier ?: return
        database.getReference("devices/$id/keys/$key").setValue(value)
    }

    companion object {
        private val TAG = Firebase::class.java.simpleName

        private val instance by lazy { Firebase(FirebaseDatabase.getInstance()) }

        val subj: Single<Firebase> = Single.fromCallable { instance }

        val connected: Observable<Boolean> = Observable.defer {
            FirebaseDatabase.getInstance().getReference(".info/connected").changes().map { it.value as? Boolean ?: false }
        }

        /** The devices of the signed-in entity. */
        val deviceListSubject: BehaviorSubject<List<Device>> = BehaviorSubject.create()

        var refreshingDevices = false

        private var deviceSync: Disposable? = null

        init {
            GuestPreferences.get().appId.takeIf { it != 0 }?.let { configureForNewEntity(it) }
        }

        fun getFreshValue(path: String): Single<DataSnapshot> = instance.getFreshValueObs(path).firstOrError()

        fun getDeviceInfo(id: String): Device? = deviceListSubject.value?.firstOrNull { it.identifier == id }

        /** Follows the devices of the entity [appId]; the one with this phone's Android id is this device (none: no number). */
        fun configureForNewEntity(appId: Int) {
            stopDeviceSync()
            deviceSync = FirebaseDatabase.getInstance().getReference("devices").changes()
                    .subscribe({ publishDevices(it, appId) }, { Log.e(TAG, "Device sync failed", it) })
        }

        fun stopDeviceSync() {
            deviceSync?.dispose()
            deviceSync = null
        }

        fun refreshDevices() {
            val appId = GuestPreferences.get().appId
            refreshingDevices = true
            getFreshValue("devices").subscribe({
                refreshingDevices = false
                publishDevices(it, appId)
            }, {
                refreshingDevices = false
                Log.e(TAG, "Device refresh failed", it)
            })
        }

        private fun publishDevices(snapshot: DataSnapshot, appId: Int) {
            val gp = GuestPreferences.get()
            val devices = snapshot.children.map { it.toDevice() }
                    .filter { it.entityId?.substringBefore(":") == appId.toString() }
            gp.deviceId = devices.firstOrNull { it.androidId != null && it.androidId == gp.androidId }?.identifier
            deviceListSubject.onNext(devices)
        }
    }
}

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
