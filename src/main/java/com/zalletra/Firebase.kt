package com.zalletra

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.renleren.utils.Log
import com.zalletra.guestuhost.Device
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The realtime database of the hotel's devices and settings:
 * `devices/<id>` (`keys`, `assignment`, `tags`, `lastlog`), `settings/default` and `settings/entity-<appId>`,
 * where `reception` holds the id of the device that takes the entity's reception calls.
 */
class Firebase private constructor(private val database: FirebaseDatabase) {

    /** The value at [path] as it is now. */
    fun getFreshValueObs(path: String): Observable<DataSnapshot> = database.getReference(path).changes().take(1)

    fun tryGetFreshDatabaseValue1(path: String): Observable<DataSnapshot> = getFreshValueObs(path)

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
