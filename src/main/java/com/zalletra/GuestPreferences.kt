/*
 * Persists guest-device settings in a SharedPreferences store through property delegates, each
 * keyed by its Kotlin property name, and mirrors some of them into RxJava BehaviorSubjects so
 * observers see changes. One shared instance is created by init and returned by get. Setting
 * appInfo pushes into appInfoSubject, which drives updateEntityConfigs: a positive entityId
 * triggers a request whose result is published on additionalConfigsSubject. The Twilio token is
 * kept only in memory and blanked ten minutes after its latest distinct value. applyNewEntity and
 * removeEntity switch or clear the entity-related keys together.
 */
package com.zalletra

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.renleren.utils.Log
import com.google.gson.Gson
import com.zalletra.guestuhost.DeviceStatus
import com.zalletra.requests.ApiRequests
import com.zalletra.services.AppInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty

/**
 * Class to store preferences in [prefs].
 */
class GuestPreferences(internal val prefs: SharedPreferences) {

    // Configuration
    var deviceId: String? by StringPref()
    /**
     * Each delegate uses the property name as the preference key, so renaming a property here
     * leaves its previously stored value unreachable.
     */
    var appVersion: Int by IntPref(-1)
    var appId: Int by AppIdPref()
    var entityIdChatPref: String by EntityIdChatPref()
    var entityHasGPs: HasGPs by EntityHasGPs()
    var entityCode: String? by StringPref("")
    var language: String? by StringPref("en")
    var appInfo: AppInfo? by AppInfoPref()
    var defaultUserId: Int by IntPref(9999999)
    var accessTokenLogin: String by AccessTokenLoginPref()
    /**
     * Stored as a long where null is written as -1; any negative stored value reads back as null.
     */
    var usedCallTimeMillis: Long? by PositiveLongPref()
    var callTimeResetDateMillis: Long? by PositiveLongPref()
    var androidId: String? by StringPref()
    var statusFilter: DeviceStatus? by DeviceStatusPref(DeviceStatus.InUse)
    var receptionState: ReceptionState by ReceptionPref()
    var receptionId: String? by StringPref()

    /**
     * Must stay declared above twilioTokenCleanSubscriptions, since property initializers run top
     * to bottom and the subscription below reads this subject.
     */
    private val twilioAccessTokenSubject: BehaviorSubject<String> = BehaviorSubject.create<String>()

    /**
     * The [twilioTokenCleanSubscriptions] to invalidate the token after 10 minutes
     */
    @Suppress("unused")
    private val twilioTokenCleanSubscriptions: Disposable = twilioAccessTokenSubject.distinctUntilChanged().switchMap {
        // switchMap drops the previous timer whenever a new distinct token arrives, so clearing
        // happens ten minutes after the latest change. The "" it emits is itself distinct and
        // starts one more timer, whose later "" is then filtered out by distinctUntilChanged.
        Observable.timer(10, TimeUnit.MINUTES)
    }
        .subscribe {
            twilioAccessTokenSubject.onNext("")
        }

    /**
     * The `twilioAccessToken` value is the actual token
     */
    var twilioAccessToken: String?
        set(value) {
            // Null is stored as "", so after any set the getter returns "" rather than null;
            // before the first set it returns null.
            twilioAccessTokenSubject.onNext(value ?: "")
        }
        get() = twilioAccessTokenSubject.value

    /**
     * Captures the stored appId once at construction; later writes to appId do not emit here
     * unless the caller calls onNext, as applyNewEntity does.
     */
    var appIdSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(appId)

    /**
     * When nothing is stored yet, the subject starts empty and subscribers wait for the first
     * appInfo set.
     */
    var appInfoSubject: BehaviorSubject<AppInfo> = appInfo?.let { BehaviorSubject.createDefault(it) } ?: BehaviorSubject.create<AppInfo>()

    var receptionSubject: BehaviorSubject<ReceptionState> = BehaviorSubject.createDefault(receptionState)

    // Additional config handling
    var additionalConfigsSubject: BehaviorSubject<String> = BehaviorSubject.create<String>()

    /**
     * Nothing runs until this Completable is subscribed. Non-positive entity ids are skipped, and
     * a newer appInfo cancels any request still in flight for the previous one.
     */
    val updateEntityConfigs: Completable = appInfoSubject
        .map { it.entityId }
        .filter { it > 0 }
        .switchMapCompletable { getEntityAdditionalConfigs(it) }

    /**
     * Runs after every property initializer above it, so it cannot be read from by those
     * initializers.
     */
    init {
        // android id
        androidId = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Do a request for additional configs
     */
    private fun getEntityAdditionalConfigs(entityId: Int): Completable = ApiRequests().getAdditionalConfigs(entityId)
        .flatMapCompletable {
            Log.i("Got Additional Config response: ${it.additionalConfigs}.")
            // A null additionalConfigs throws here, which sends the stream down the doOnError path
            // below.
            additionalConfigsSubject.onNext(it.additionalConfigs!!)
            Completable.complete()
        }
        .doOnError { err ->
            Log.e("Error getting additional configs: ${err.message}.")
            // On failure observers receive "", and the error still reaches whoever subscribed to
            // updateEntityConfigs.
            additionalConfigsSubject.onNext("")
            Completable.error(err)
        }

    //----------------------------------------------------------------------------------------------------------------------
    // Delegates
    //----------------------------------------------------------------------------------------------------------------------

    class StringPref(val default: String? = null) {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): String? = thisRef.prefs.getString(property.name, default)
        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: String?) {
            thisRef.prefs.edit().putString(property.name, value).apply()
        }
    }

    class IntPref(val default: Int = 0) {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Int = thisRef.prefs.getInt(property.name, default)
        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Int) {
            thisRef.prefs.edit().putInt(property.name, value).apply()
        }
    }

    class PositiveIntPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Int? {
            // -1 marks "unset"; for example a stored 0 reads back as 0, while writing null stores
            // -1 and reads back null.
            val v = thisRef.prefs.getInt(property.name, -1)
            return if (v >= 0) v else null
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Int?) {
            thisRef.prefs.edit().putInt(property.name, value ?: -1).apply()
        }
    }

    class PositiveLongPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Long? {
            val v = thisRef.prefs.getLong(property.name, -1)
            return if (v >= 0) v else null
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Long?) {
            thisRef.prefs.edit().putLong(property.name, value ?: -1).apply()
        }
    }

    class DatePref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Date? {
            // Only exactly -1 means absent; any other value, negative or not, becomes a Date.
            val v = thisRef.prefs.getLong(property.name, -1L)
            return if (v != -1L) Date(v) else null
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Date?) {
            thisRef.prefs.edit().putLong(property.name, value?.time ?: -1L).apply()
        }
    }

    class BooleanPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Boolean = thisRef.prefs.getBoolean(property.name, false)

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Boolean) {
            thisRef.prefs.edit().putBoolean(property.name, value).apply()
        }
    }

    class DeviceStatusPref(val default: DeviceStatus? = null) {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): DeviceStatus? {
            val s = thisRef.prefs.getString(property.name, default?.name)
            // The default's name is used when the key is missing; a stored name that matches no
            // DeviceStatus constant makes valueOf throw.
            return s?.let { DeviceStatus.valueOf(it) }
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: DeviceStatus?) {
            thisRef.prefs.edit().putString(property.name, value?.name).apply()
        }
    }

    class AppInfoPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): AppInfo? {
            val json = thisRef.prefs.getString(property.name, null)

            // When the key is missing, json is null and Gson returns null; a stored "null" from
            // writing null also reads back as null.
            return Gson().fromJson(json, AppInfo::class.java)
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: AppInfo?) {
            val json = Gson().toJson(value)
            thisRef.prefs.edit().putString(property.name, json).apply()

            // Publishes through the shared instance from get() rather than thisRef; null is
            // replaced with a fresh AppInfo() because a BehaviorSubject cannot emit null.
            GuestPreferences.get().appInfoSubject.onNext(value ?: AppInfo())
        }
    }

    class AppIdPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Int {
            return thisRef.prefs.getInt(property.name, 0)
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Int) {
            thisRef.prefs.edit().putInt(property.name, value).apply()
        }
    }

    class EntityIdChatPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): String {
            return thisRef.prefs.getString(property.name, "")
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: String) {
            thisRef.prefs.edit().putString(property.name, value).apply()
        }
    }

    class ReceptionPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): ReceptionState {
            val s = thisRef.prefs.getString(property.name, ReceptionState.Empty.name)
            // valueOf throws if the stored string is not a ReceptionState constant name.
            return ReceptionState.valueOf(s)
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: ReceptionState) {
            thisRef.prefs.edit().putString(property.name, value.name).apply()
            // Every write, including an unchanged value, emits to receptionSubject.
            GuestPreferences.get().receptionSubject.onNext(value)
        }
    }

    class AccessTokenLoginPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): String {
            return thisRef.prefs.getString(property.name, "")
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: String) {
            thisRef.prefs.edit().putString(property.name, value).apply()
        }
    }

    /**
     * NotChecked is what EntityHasGPs returns when the key has never been written.
     */
    enum class HasGPs {
        NotChecked, Yes, No;
    }

    class EntityHasGPs() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): HasGPs {
            // An unrecognised stored name makes valueOf throw instead of falling back to
            // NotChecked.
            return HasGPs.valueOf(thisRef.prefs.getString(property.name, HasGPs.NotChecked.name))
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: HasGPs) {
            thisRef.prefs.edit().putString(property.name, value.name).apply()
        }
    }


    companion object {
        private val TAG = GuestPreferences::class.java.simpleName

        /**
         * The current FCMToken
         */
        val fcmToken: BehaviorSubject<String> = BehaviorSubject.create<String>()


        /**
         * Set once by init and returned by get; the delegates that publish to subjects also go
         * through it.
         */
        private var instance: GuestPreferences? = null

        /**
         * Initializes the GuestPreferences object.
         * Needs to be called only once.
         */
        fun init(context: Context) {
            // Later calls are ignored, so the first Context's preferences file stays in use.
            if (instance == null) {
                val prefs = context.getSharedPreferences("guest_prefs", Context.MODE_PRIVATE)
                instance = GuestPreferences(prefs)
            }
        }

        /**
         * Returns the current GuestPreferences object
         */
        fun get(): GuestPreferences {
            // Throws a NullPointerException if init has not been called yet.
            instance!!.let {
                return it
            }
        }

        /**
         * Device sync is stopped first, then the new appId is stored before Firebase is
         * reconfigured and before appIdSubject observers are told. The chat id is cleared last.
         */
        fun applyNewEntity(appId: Int) {
            Firebase.stopDeviceSync()

            // Apply new appId
            val prefs = GuestPreferences.get()
            prefs.appId = appId

            // Apply changes to Firebase
            Firebase.configureForNewEntity(appId)
            // Notify subject
            prefs.appIdSubject.onNext(appId)
            // Clear entityChatId
            prefs.entityIdChatPref = ""
        }

        /**
         * Setting appInfo to null writes "null" and emits an empty AppInfo() on appInfoSubject,
         * whose entityId then passes through the filter in updateEntityConfigs only if it is
         * positive.
         */
        fun removeEntity() {
            val prefs = GuestPreferences.get()

            // Reset appId
            prefs.appId = 0

            // Clear entityChatId
            prefs.entityIdChatPref = ""

            // Clear App Info
            prefs.appInfo = null

            // Clear additional configs
            prefs.additionalConfigsSubject.onNext("")


            Firebase.stopDeviceSync()
            // Each emission of Firebase.subj triggers an upload of device info on the emitted
            // object.
            Firebase.subj.subscribe { it ->
                it.uploadDeviceInfo()
            }
        }
    }
}
