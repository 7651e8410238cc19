package com.zalletra

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.renleren.utils.Log
import io.reactivex.Completable
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Flowables
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

val Context.connectivityService
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * With no active network, activeNetworkInfo is null and this reads false.
 */
val Context.hasInternet get() = connectivityService.activeNetworkInfo?.isConnected ?: false

/** Emits delays in seconds: 0, 1, 5, 10, 30, 60, 120, ..., 540, then 600 forever. */
fun infiniteSecondObservable(): Flowable<Long> = Flowable.generate<Long, Long>(
    Callable { 0L }, BiFunction { state: Long, emitter: Emitter<Long> ->
        emitter.onNext(
            when {
                state == 0L -> 0L
                state == 1L -> 1L
                state == 2L -> 5L
                state == 3L -> 10L
                state == 4L -> 30L
                // States 5 to 13 give 60 * (state - 4), so 60 at state 5 and 540 at state 13. From
                // state 14 on, every value is 600.
                1 + 4 <= state && state <= 10 + 3 -> (60 * (state - 4))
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
            // Rethrowing inside map ends retryWhen with this error, so any other failure is passed
            // downstream instead of being retried.
            if (it is IOException || it is HttpException) {
                it
            } else {
                throw it
            }
        }
        .zipWith(delayEmitter, BiFunction<Throwable, Long, Pair<Throwable, Long>>
        { error, retryCount -> Pair(error, retryCount) })
        .flatMap {
            // zipWith paired this error with the next value from delayEmitter, so the n-th failure
            // waits the n-th delay. retryCount is that delay, not a count. A finite delayEmitter
            // stops retrying once it completes.
            val (error, retryCount) = it
            Log.i(TAG, "$message: delay retry by $retryCount $timeUnit - $error")
            Single.timer(retryCount, timeUnit)
                .flatMap {
                    // debounce only lets a value through after 10 seconds with no change, so a
                    // flapping connection keeps postponing the retry. If the source completes
                    // without true, firstOrError fails and retrying stops.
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
                        // Unlike the Completable variant, every error type is retried here.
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

fun ConnectivityManager.observeDefaultNetwork() = Observable.create<NetworkState> { em ->

    val callback = object : ConnectivityManager.NetworkCallback() {
        // This fires on every capability change, so the same network can be emitted repeatedly.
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

    // Registering before the current state is read below means a change in between is not lost,
    // though the same state may arrive twice.
    registerDefaultNetworkCallback(callback)

    // Without unregistering on dispose, the callback would stay registered with the system.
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
