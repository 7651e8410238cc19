/*
 * Turns Android connectivity state into shared RxJava streams and builds retry helpers on top of
 * them. Broadcast-driven streams, which map connectivity intents to a connected flag or a
 * connected/type pair, serve older platforms. A NetworkCallback-based stream serves Nougat and
 * later. observeDefaultNetworkCompat picks between the two and, on the older path, adds a timed
 * reachability probe against a fixed HTTPS endpoint. The stored and lazy stream properties end in
 * replayingShare, so subscribers share one registration and a late subscriber gets the latest
 * value at once. The retry extensions wait until internetConnectionObservable reports true before
 * resubscribing the failed source.
 */
package com.zalletra

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.renleren.CFApp
import com.renleren.extensions.Optional
import com.renleren.utils.Log
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observable.combineLatest
import io.reactivex.Observable.defer
import io.reactivex.Observable.just
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers.io
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

object NetworkObservable {

    private val TAG: String = NetworkObservable::class.java.simpleName

    /**
     * Read once when the object is first touched, so CFApp.storedContext must already be set by
     * then.
     */
    private val context: Context = CFApp.storedContext

    /**
     * Eager and shared, so later subscribers get the last connectivity intent replayed.
     * networkConnectionObservable is derived from it.
     */
    val connectivityBroadcast: Observable<Intent> = RxBroadcast.fromBroadcast(context, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")).replayingShare()

    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Lazy because it registers a default-network callback only once something subscribes. The
     * Nougat branch of observeDefaultNetworkCompat reuses it.
     */
    internal val observeDefaultNetwork: Observable<NetworkState> by lazy {
        connectivityManager.observeDefaultNetwork().replayingShare()
    }

    @JvmStatic
    val internetConnectionObservable: Flowable<Boolean> by lazy {
        // startWith seeds the current state, and distinctUntilChanged drops repeated broadcasts
        // that do not change the flag. With replayingShare, a new subscriber sees the latest
        // true/false immediately; the retry helpers depend on that.
        RxBroadcastReceiver
                .fromBroadcast(context, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .map { context.hasInternet }
                .startWith(context.hasInternet)
                .distinctUntilChanged()
                .replayingShare()
    }

    /**
     * Attempts to mimic **observeDefaultNetwork(ConnectivityManager)**. But for pre-**NOUGAT** use.
     */
    val observeDefaultNetworkCompat: Observable<NetworkState> by lazy {
        // Nougat and later reuse the callback stream directly. Older versions build
        // OldNetworkUpdate values from the broadcast pair plus reachability probes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            observeDefaultNetwork
        } else {
            // The probe schedule restarts only when the connected flag flips, not on every type
            // change. When disconnected, an empty Optional is emitted at once so combineLatest can
            // report Unavailable without waiting. While connected, nothing reaches combineLatest
            // until the first probe ends, which is at least 2 seconds after connecting.
            @SuppressLint("MissingPermission") val network: Observable<Optional<NetworkTestResult?>> =
                    networkConnectionObservable.map { it.first }.distinctUntilChanged().switchMap { if (it == true) googleReachableOnSchedule.map { Optional(it) } else just(Optional(null)) }

            combineLatest(networkConnectionObservable, network, BiFunction { (connected, networkType), test ->
                when {
                    // Example: connected over "WIFI" with a probe result of OK gives
                    // transportWifi, isValidated, hasInternet and isNotMetered true and
                    // hasCaptivePortal false. A CAPTIVE_PORTAL result keeps isValidated true but
                    // sets hasInternet false.
                    connected -> NetworkState.OldNetworkUpdate(
                            transportWifi = networkType == "WIFI",
                            transportCellular = networkType != "WIFI",
                            isValidated = test.item == NetworkTestResult.OK || test.item == NetworkTestResult.CAPTIVE_PORTAL,
                            hasInternet = test.item == NetworkTestResult.OK,
                            hasCaptivePortal = test.item == NetworkTestResult.CAPTIVE_PORTAL,

                            isNotMetered = networkType == "WIFI",
                            isNotVpn = !(if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) NetworkInterface.getNetworkInterfaces().iterator().asSequence().find { it.name.let { name -> it.isUp && (name.contains("tun") || name.contains("ppp") || name.contains("pptp")) } } != null
                            else {
                                // On Lollipop and later, VPN status comes from the VPN network
                                // info. Below that, it comes from any up interface whose name
                                // contains tun, ppp or pptp.
                                val vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
                                vpnInfo?.isConnectedOrConnecting == true
                            })
                    )
                    else -> NetworkState.Unavailable
                }
            })
        }.replayingShare()
    }

    private fun oldCheckVPN(): Boolean =
            if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInterface.getNetworkInterfaces().iterator().asSequence().find { it.name.let { name -> it.isUp && (name.contains("tun") || name.contains("ppp") || name.contains("pptp")) } } != null
            } else {
                val vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
                vpnInfo?.isConnectedOrConnecting == true
            }

    /**
     * Emits a tuple with (isConnected,typeName)
     */
    val networkConnectionObservable: Observable<Pair<Boolean, String>> by lazy {
        // Emits (isConnected, typeName) by re-reading the active network info on each connectivity
        // broadcast. It is seeded with the current value, and identical consecutive pairs are
        // suppressed.
        connectivityBroadcast
                .map { connectedNetwork() }
                .startWith(connectedNetwork())
                .distinctUntilChanged()
                .debugLog(TAG, "networkConnectionObservable")
                .replayingShare()
    }

    /**
     * With no active network, the pair is (false, "NONE").
     */
    internal fun connectedNetwork(): Pair<Boolean, String> = connectivityManager.activeNetworkInfo?.let { it.isConnected to it.typeName } ?: (false to "NONE")

    /**
     * Completes with true as soon as internet is reported. It waits indefinitely while the flag is
     * false.
     */
    fun withInternet(): Single<Boolean> = internetConnectionObservable.filter { it }.firstOrError()

    enum class NetworkTestResult { OK, NETWORK_ERROR, CAPTIVE_PORTAL }

    private const val GENERATE_204 = "https://clients3.google.com/generate_204"

    /**
     * Never fails for network reasons. A 204 response with zero content length is OK, any other
     * completed response counts as CAPTIVE_PORTAL, and any exception, including the 2-second
     * connect or read timeouts, becomes NETWORK_ERROR. It runs on the io scheduler.
     */
    internal fun googleReachable(): Single<NetworkTestResult> =
            Single.create<NetworkTestResult> {
                Log.d(TAG, "Trying to reach $GENERATE_204")
                val url = URL(GENERATE_204)
                val urlConnection = url.openConnection() as HttpsURLConnection

                try {
                    urlConnection.setRequestProperty("User-Agent", "Android")
                    urlConnection.setRequestProperty("Connection", "close")
                    urlConnection.connectTimeout = 2000
                    urlConnection.readTimeout = 2000
                    urlConnection.connect()
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_NO_CONTENT && urlConnection.contentLength == 0) {
                        //google problably connected
                        it.onSuccess(NetworkTestResult.OK)
                    } else {
                        //Magic portal sign in, probably.
                        it.onSuccess(NetworkTestResult.CAPTIVE_PORTAL)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Error checking internet connection: $e")
                    it.onSuccess(NetworkTestResult.NETWORK_ERROR)
                }
            }.subscribeOn(io())

    /*
         * Schedule       The last giving up all at once instead of one by one
         * 2s
         * 2s
         * 2s
         * 2s
         * 2s
         * 10s
         * 10s
         * 10s
         * 10s
         * 10s
         * 20s
         * 20s
         * 20s
         * 30s
         * 30s
         * 1m <- then repeat every minute
         */
    /**
     * Tries to reach google and checks for portals with a repeating schedule.
     *
     * Tries quickly and progressively gets slower until it hits a minute.
     *
     * Use it when really we NEED to connect to the network.
     */
    internal val googleReachableOnSchedule: Observable<NetworkTestResult> get() {
        // Each value is a wait in seconds before the next probe. The waits before the 60s entry
        // add up to 10 + 50 + 60 + 60 = 180 seconds.
        val schedule = longArrayOf(

                2, 2, 2, 2, 2, // <- 2s for the first 10s
                10, 10, 10, 10, 10, // <- 10s for 50s
                20, 20, 20, // <- 20s for 60s
                30, 30, // <- 30s for 60s
                60 // <- last giving up all at once, instead of one by one
        )
        // The index stops growing at schedule.size, so it never overflows. Delays are sequential
        // through concatMap, and takeUntil completes the stream right after the first OK. Probes
        // that give NETWORK_ERROR or CAPTIVE_PORTAL are emitted and then retried on the next
        // delay.
        return Flowable.generate<Long, Int>(Callable { 0 }, BiFunction { index, emitter ->
            // once the schedule runs out, the last delay keeps repeating
            emitter.onNext(schedule[index.coerceAtMost(schedule.size - 1)])
            // Example: at index 15 the delay is schedule[15] = 60 and the index moves to 16. From
            // then on it stays at 16, and coerceAtMost keeps reading the 60s entry.
            if (index < schedule.size) index + 1 else index
        }).concatMap { Flowable.timer(it, TimeUnit.SECONDS) }.switchMapSingle { googleReachable() }.takeUntil { it == NetworkTestResult.OK }.toObservable()
    }

    /**
     * Any state that is not a NetworkState.NetworkUpdate maps to false.
     */
    val modernHasValidNet: Observable<Boolean> get() = observeDefaultNetworkCompat.map { (it as? NetworkState.NetworkUpdate)?.isValidated ?: false }

    fun isConnectedToWifi(wifis: List<String>?): Observable<ConnectedToRequiredWiFi> {
        // defer runs the permission and SSID checks again on each subscription, not once.
        return defer {
            // A null or empty list means no Wi-Fi is required, so the result is Connected.
            if (wifis.isNullOrEmpty()) {
                just(ConnectedToRequiredWiFi.Connected)
            } else {
                if (SDK_INT >= Build.VERSION_CODES.P) {
                    val lm = CFApp.storedContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                    @SuppressLint("ObsoleteSdkInt", "NewApi") val enabled =
                            if (SDK_INT >= Build.VERSION_CODES.P) lm.isLocationEnabled
                            else lm.getProviders(true).isNotEmpty()

                    Log.d("LocationManager", if (enabled) "Location Services Enabled" else "Location Services Disabled")

                    // On Pie and later, these Unknown results are emitted once and complete; they
                    // do not follow later network changes.
                    if (!enabled) return@defer just(ConnectedToRequiredWiFi.Unknown)

                    val wifiManager = CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    if (wifiManager.connectionInfo.ssid == "<unknown ssid>") return@defer just(ConnectedToRequiredWiFi.Unknown)
                }

                // Reevaluated on each connectivity change. The SSID is read only when connected
                // over "WIFI", and its surrounding quotes are stripped. For example, "\"Home\""
                // becomes Home, which matches a list containing Home. Any other network gives a
                // null SSID and therefore NotConnected.
                networkConnectionObservable.map { (isConnected, type) ->
                    @SuppressLint("MissingPermission") val ssid = if (isConnected && (type == "WIFI")) {
                        (CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ssid?.replace("\"", "")
                    } else null

                    if (wifis.contains(ssid)) ConnectedToRequiredWiFi.Connected
                    else ConnectedToRequiredWiFi.NotConnected
                }
            }
        }
    }
}

val Context.connectivityService
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * Reports false when there is no active network.
 */
val Context.hasInternet get() = connectivityService.activeNetworkInfo?.isConnected ?: false

/** Emits delays in seconds: 0, 1, 5, 10, 30, 60, 120, ..., 540, then 600 forever. */
fun infiniteSecondObservable(): Flowable<Long> = Flowable.generate<Long, Long>(
    Callable { 0L }, BiFunction { state: Long, emitter: Emitter<Long> ->
        emitter.onNext(
            when {
                // Example sequence of states 0, 1, 2, 3, 4 gives 0, 1, 5, 10, 30. States 5 through
                // 13 give 60 × (state − 4), which is 60 up to 540, and every later state gives
                // 600.
                state == 0L -> 0L
                state == 1L -> 1L
                state == 2L -> 5L
                state == 3L -> 10L
                state == 4L -> 30L
                state in 5L..13L -> (60 * (state - 4))
                else -> 600L
            }
        )
        state + 1
    })

/**
 * Pauses when there is no internet, restarts retry when there is internet.
 * Waits DELAY before retrying.
 */
inline fun <T> Observable<T>.retryWithInternet(delay: Long, timeUnit: TimeUnit): Observable<T> = retryWhen { observable ->
        observable.flatMapSingle {
            // When there is internet, wait DELAY, then check internet
            NetworkObservable.internetConnectionObservable
                    .debounce(delay, timeUnit)
                    .filter { it }
                    .firstOrError()
        }
    }

/**
 * Pauses when there is no internet, restarts retry when there is internet.
 */
inline fun <T> Single<T>.retryWithInternet(delay: Long, timeUnit: TimeUnit): Single<T> = retryWhen { observable ->
        observable.flatMapSingle {
            // When there is internet, wait DELAY, then check internet
            NetworkObservable.internetConnectionObservable
                    .debounce(delay, timeUnit)
                    .filter { it }
                    .firstOrError()
           }
    }

/**
 * Pauses when there is no internet, restarts retry when there is internet.
 */
inline fun Completable.retryWithInternet(delay: Long, timeUnit: TimeUnit): Completable = retryWhen { observable ->
        observable.flatMapSingle {
            // When there is internet, wait DELAY, then check internet
            NetworkObservable.internetConnectionObservable
                    .debounce(delay, timeUnit)
                    .filter { it }
                    .firstOrError()
        }
    }

/**
 *  Pauses when there is no internet, restarts retry when there is internet.
 *  Only IO and HTTP errors are retried.
 */
fun Completable.retryIoExceptionsWithInternetSecs(
    TAG: String, message: String?, timeUnit: TimeUnit = TimeUnit.SECONDS,
    delayEmitter: Flowable<Long> = infiniteSecondObservable()
): Completable = retryWhen { observable ->
    // Wait the next delay, then wait for internet to be stable for 10 seconds
    observable
        .map {
            // Only IO and HTTP failures reach the delay logic. Any other error is rethrown inside
            // the handler, which ends the Completable with that error.
            if (it is IOException || it is HttpException) {
                it
            } else {
                throw it
            }
        }
        .zipWith(delayEmitter, BiFunction<Throwable, Long, Pair<Throwable, Long>>
        { error, retryCount -> Pair(error, retryCount) })
        .flatMap {
            // zipWith pairs the nth failure with the nth delay. With the default emitter, the
            // first retry waits 0 seconds and the seventh waits 120. If the delay emitter
            // completes, the retries end.
            val (error, retryCount) = it
            Log.i(TAG, "$message: delay retry by $retryCount $timeUnit - $error")
            Single.timer(retryCount, timeUnit)
                .flatMap {
                    // After the timer, the flag must stay unchanged for 10 seconds before a true
                    // value counts. Because the source replays its latest value, an unchanged
                    // connected state still passes after those 10 seconds.
                    NetworkObservable.internetConnectionObservable
                        .debounce(10, TimeUnit.SECONDS)
                        .filter { it }
                        .firstOrError()
                }.toFlowable()
        }
}

/**
 *  Pauses when there is no internet, restarts retry when there is internet.
 */
fun <T> Single<T>.retryWithInternetSecs(
    TAG: String, message: String?, timeUnit: TimeUnit = TimeUnit.SECONDS,
    delayEmitter: Flowable<Long> = infiniteSecondObservable()
): Single<T> = retryWhen { observable ->
            // Wait the next delay, then wait for internet to be stable for 10 seconds
            observable
                    .zipWith(delayEmitter,
                            BiFunction<Throwable, Long, Pair<Throwable, Long>> { error, retryCount -> Pair(error, retryCount) })
                    .flatMap {
                        // Unlike the Completable variant, every error type is retried here, with
                        // the same zipped delay and 10-second stability wait.
                        val (error, retryCount) = it
                        Log.i(TAG, "$message: delay retry by $retryCount $timeUnit - $error")
                        Single.timer(retryCount, timeUnit)
                                .flatMap {
                                    NetworkObservable.internetConnectionObservable
                                            .debounce(10, TimeUnit.SECONDS)
                                            .filter { it }
                                            .firstOrError()
                                }.toFlowable()
                    }
        }

/**
 * Wraps the default-network callback as a cold Observable; each subscriber registers its own
 * callback unless the stream is shared. Capability changes become ModernNetworkUpdate, and loss or
 * unavailability becomes Unavailable.
 */
fun ConnectivityManager.observeDefaultNetwork() = Observable.create<NetworkState> { em ->

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            em.onNext(NetworkState.ModernNetworkUpdate(network, networkCapabilities))
        }

        override fun onLost(network: Network) {
            em.onNext(NetworkState.Unavailable)
        }

        override fun onUnavailable() {
            em.onNext(NetworkState.Unavailable)
        }
    }

    // The callback is registered before the snapshot below, so no change that happens in between
    // is missed. A callback update may arrive alongside the initial value.
    registerDefaultNetworkCallback(callback)

    // Disposing the subscription unregisters the callback, so the registration lives exactly as
    // long as the subscription.
    em.setCancellable {
        unregisterNetworkCallback(callback)
    }

    // Emit the current state right away
    em.onNext(getActiveNetwork()
            ?.let {
                val capabilities = getNetworkCapabilities(it)
                NetworkState.ModernNetworkUpdate(it, capabilities) }
            ?: NetworkState.Unavailable)
}
