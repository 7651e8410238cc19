/*
 * Extension functions for RxJava streams. They cover null-dropping and error-swallowing maps,
 * subscribe helpers that log errors (optionally delivering on the Android main thread), logging
 * taps that print every signal, wrapping values and errors into Result, and retry operators. Each
 * retry operator uses retryWhen, and each emission of the timer it returns triggers a
 * resubscription. The functions keep no shared state, so each call builds an independent operator
 * chain.
 */
package com.zalletra

import com.renleren.utils.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.flowable.FlowableTimer
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The filter runs before the map, so the `!!` never meets a null.
 */
fun <T> Observable<T?>.unwrap() = filter { it != null }.map { it!! }

/**
 * A non-null result becomes Maybe.just and is emitted, while a null result becomes Maybe.empty, so
 * that item is dropped.
 */
fun <T, R : Any> Observable<T>.mapNotNull(f: (T)->R?): Observable<R> = this.flatMapMaybe { f(it)?.let { r -> Maybe.just(r) } ?: Maybe.empty() }

/**
 * Each CharSequence is converted to a String before trimming, so downstream items are Strings.
 */
fun Observable<CharSequence>.trim() = this.map { it.toString().trim() }

/**
 * observeOn moves only the callbacks to the main thread; upstream work stays on whatever scheduler
 * it already used.
 */
fun <T> Observable<T>.subscribeOnUI(onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
        this.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { onError(it) })

/**
 * Errors are logged under the tag rather than reaching the global error handler; keep the returned
 * Disposable to cancel.
 */
fun <T> Observable<T>.subscribe(tag: String, onNext: (T) -> Unit) = this.subscribe({ onNext(it) }) { Log.w("Error on subscription $tag", it) }

fun <T> Observable<T>.subscribeOnUI(tag: String, onNext: (T) -> Unit) = this.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }) { Log.w("Error on subscription $tag", it) }

fun <T> Observable<T>.subscribeOnUI(onNext: (T) -> Unit) = this.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }) { Log.w("Error on subscription") }

/**
 * Calls the transformation and if an exception is thrown, drops that item (a stream can't carry null).
 */
fun <T, R : Any> Observable<T>.mapIgnoreErrors(f: (T)->R): Observable<R?> = this.flatMapMaybe {
    // Only Exception is caught, so a thrown Error still terminates the stream.
    try { Maybe.just<R?>(f(it)) }
    catch(e: Exception){ Log.w("mapIgnoreErrors: ", e); Maybe.empty() }
}

fun <T> Observable<T>.debugLog(msg: String = "") = debugLog("ObservableDebug", msg)

/**
 * doOnEach passes every signal through unchanged. For example, msg "load" with item 3 logs "load
 * Next 3", and completion with an empty msg logs just "Complete" once trimmed.
 */
fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> = doOnEach { a: Notification<T> ->

    val type = when {
        a.isOnNext -> "Next"
        a.isOnError -> "Error"
        a.isOnComplete -> "Complete"
        else -> "???"
    }

    Log.d(tag, "$msg $type ${a.value ?: a.error ?: ""}".trim())
}

/**
 * Only values go through f; errors are still printed with their own toString.
 */
fun <T> Observable<T>.debugLog(tag: String, msg: String, f: (T)->String): Observable<T> = doOnEach { a: Notification<T> ->

    val type = when {
        a.isOnNext -> "Next"
        a.isOnError -> "Error"
        a.isOnComplete -> "Complete"
        else -> "???"
    }

    Log.d(tag, "$msg $type ${(a.value ?.let(f)) ?: a.error ?: ""}".trim())
}

fun <T> Single<T>.debugLog(tag: String, msg: String): Single<T> {
    // doOnEvent receives either the value or the error; when an error is present, it is what gets
    // printed.
    return doOnEvent { o: T?, e: Throwable? ->
        Log.d(tag, "$msg ${e?.let { "Error: $it" } ?: o.toString() }") }
}

fun <T> Maybe<T>.debugLog(tag: String, msg: String): Maybe<T> {
    // For a Maybe, doOnComplete fires only when it finishes empty, so each outcome logs exactly
    // one of these three lines.
    return doOnSuccess {
        Log.d(tag, "$msg Success ${it.toString()}")
    }.doOnError {
        Log.d(tag, "$msg ERROR $it")
    }.doOnComplete {
        Log.d(tag, "$msg Completed!")
    }
}

fun Completable.debugLog(tag: String, msg: String): Completable {
    return doOnComplete {
        Log.d(tag, "$msg Completed")
    }.doOnError {
        Log.d(tag, "$msg Error: $it")
    }
}



/**
 * Values and the error both go to Result's constructor; onErrorReturn turns the error into one
 * last item followed by completion.
 */
fun <T> Observable<T>.toResult(): Observable<Result<T>> =
        map { Result<T>(it) }.onErrorReturn { Result<T>(it) }




/**
 * Retries up to three times, waiting 5, 10 and 20 seconds before each retry; a fourth error is passed on.
 */
@Suppress("LocalVariableName")
fun <T> Observable<T>.retryWithBackoff (TAG: String, message: String): Observable<T> =
        this.retryWhen { attempts ->
            val range = Observable.just(5, 10, 20, -1)

            // Each error is paired with the next delay (5, 10, then 20 seconds), so at most three
            // resubscriptions happen. The timer's single emission is what triggers each
            // resubscription. The fourth error meets the -1 and is passed on.
            Observables.zip(attempts, range)
                    .flatMap { (e, i) ->
                        if (i == -1) return@flatMap Observable.error<Long>(e)
                        Log.i(TAG, (message + ": delay retry by " + i + " second(s) - " + e))
                        Observable.timer(i.toLong(), TimeUnit.SECONDS)
                    }
        }

/**
 * There is no retry limit: every error schedules one more resubscription after the same delay
 * until the chain is disposed.
 */
fun <T> Observable<T>.retryWithDelay(delay: Long, timeUnit: TimeUnit, TAG: String? = null, message: String? = null): Observable<T>
        = retryWhen { attempts -> attempts.flatMap { error ->
            if (TAG != null && message != null) Log.w(TAG, (message + ": delay retry by " + delay + " second(s)"), error)
            Observable.timer(delay, timeUnit) }
        }

/**
 * retryWhen on a Single hands errors over as a Flowable, so the returned trigger must be a
 * Flowable too; here its timer runs on the computation scheduler.
 */
fun <T> Single<T>.retryWithDelay(delay: Long, timeUnit: TimeUnit, TAG: String? = null, message: String? = null): Single<T> =
        retryWhen { attempts -> attempts.flatMap { error ->
            if (TAG!=null && message!=null) Log.i(TAG, message + ": delay retry by " + delay + " second(s) - " + error)
            FlowableTimer(delay, timeUnit, Schedulers.computation())
        }
}

/**
 * The nth error is paired with the nth delay. With delays 1 and 2, the first two errors wait 1 and
 * 2 units, and a third error meets the -1 and fails the Single; with no delays, the first error is
 * passed on.
 */
fun <T> Single<T>.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long) =
        retryWhen { attempts -> attempts.zipWith(delays.asIterable() + -1L) { a,b -> Pair(a,b) }.flatMap { (e, l) ->
            // A delay of -1 marks the end of the delays: the error is then passed on instead of retrying.
            if (l == -1L) return@flatMap Flowable.error<Long>(e)
            if (TAG!=null && message!=null) Log.i(TAG, message + ": delay retry by " + l + " second(s) - " + e)
            Flowable.timer(l, timeUnit)
        }
}

/**
 * Same pairing as the Single version, but with Observable error and timer types.
 */
fun <T> Observable<T>.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long) =
        retryWhen { attempts -> attempts.zipWith(delays.asIterable() + -1L) { a,b -> Pair(a,b) }.flatMap { (e, l) ->
            if (l == -1L) return@flatMap Observable.error<Long>(e)
            if (TAG!=null && message!=null) Log.i(TAG, message + ": delay retry by " + l + " second(s) - " + e)
            Observable.timer(l, timeUnit)
        }
}

/**
 * A Completable is retried the same way; its errors also arrive as a Flowable, so Flowable types
 * are used.
 */
fun Completable.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long) =
        retryWhen { attempts -> attempts.zipWith(delays.asIterable() + -1L) { a,b -> Pair(a,b) }.flatMap { (e, l) ->
            if (l == -1L) return@flatMap Flowable.error<Long>(e)
            if (TAG!=null && message!=null) Log.i(TAG, message + ": delay retry by " + l + " second(s) - " + e)
            Flowable.timer(l, timeUnit)
        }
}


/**
 * The arguments are evaluated at the call site, so && here cannot skip computing b or c.
 */
fun And3(a: Boolean, b: Boolean, c: Boolean) = a && b && c
