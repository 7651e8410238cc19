/*
 * Extension helpers for RxJava 2 types. They log subscription, items, errors, completion and
 * disposal through Log, give subscribe shortcuts wired to logging consumers, turn errors into
 * completion or other errors, retry after delays, switch schedulers, and apply timeouts whose
 * error names a tag and message. Most logging operators read canLog once, when the chain is built,
 * and return the source unchanged if it is off. Most delay-based retries go through internalRetry,
 * which pairs each error with the next delay and ends retrying at a -1 marker or when retryIf
 * rejects the error. The consumers and dLog/vLog functions near the end hold the shared message
 * format.
 */
package com.renleren.extensions

import com.renleren.utils.CFDuration
import com.renleren.utils.CodeUtilsKotlin
import com.renleren.utils.Log

import io.reactivex.Completable
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.Timed
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.Duration

/**
 * A getter is read at each use, so every operator below checks Log.isConsoleLogging when its chain
 * is assembled; changing the flag later does not affect chains already built.
 */
inline val canLog: Boolean
    get() = Log.isConsoleLogging

// region Basics

inline fun <T> Observable<T>.subscribeDebugLogs(tag: String, msg: String): Disposable {
    // Both branches call subscribe() with no error consumer, so an error goes to RxJavaPlugins'
    // global handler either way; doOnEach only logs it.
    return if (canLog) this
        .doOnEach { debugLogOnEach(tag, msg, it) }
        .doOnDispose { vLogDisposed(tag, msg) }
        .doOnSubscribe { vLogSubscribe(tag, msg) }
        .subscribe()
    else this.subscribe()
}

/**
 * Logs subscription, each item, the error and completion, but not disposal, unlike the Maybe,
 * Single and Completable versions below.
 */
inline fun <T> Observable<T>.subscribeLogs(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .subscribe(
                logNext<T>(tag, msg),
                logError<Throwable>(tag, msg), logCompleted(tag, msg)
        )
}

/**
 * These five overloads differ only in the reactive type and add the subscribe log only while
 * canLog is true.
 */
inline fun <T> Observable<T>.logSubscribe(tag: String, msg: String): Observable<T> = if (canLog) doOnSubscribe { vLogSubscribe(tag, msg) } else this
inline fun <T> Flowable<T>.logSubscribe(tag: String, msg: String): Flowable<T> = if (canLog) doOnSubscribe { vLogSubscribe(tag, msg) } else this
inline fun <T> Single<T>.logSubscribe(tag: String, msg: String): Single<T> = if (canLog) doOnSubscribe { vLogSubscribe(tag, msg) } else this
inline fun <T> Maybe<T>.logSubscribe(tag: String, msg: String): Maybe<T> = if (canLog) doOnSubscribe { vLogSubscribe(tag, msg) } else this
inline fun Completable.logSubscribe(tag: String, msg: String): Completable = if (canLog) doOnSubscribe { vLogSubscribe(tag, msg) } else this

/**
 * Flowable has no overload here; its debugLog below logs no disposal either.
 */
inline fun <T> Observable<T>.logDispose(tag: String, msg: String): Observable<T> = if (canLog) doOnDispose { vLogDisposed(tag, msg) } else this
inline fun <T> Single<T>.logDispose(tag: String, msg: String): Single<T> = if (canLog) doOnDispose { vLogDisposed(tag, msg) } else this
inline fun <T> Maybe<T>.logDispose(tag: String, msg: String): Maybe<T> = if (canLog) doOnDispose { vLogDisposed(tag, msg) } else this
inline fun Completable.logDispose(tag: String, msg: String): Completable = if (canLog) doOnDispose { vLogDisposed(tag, msg) } else this


/**
 * The filter runs first, so the !! in map only ever sees non-null values.
 */
inline fun <T : Any> Observable<T?>.unwrap(): Observable<T> = filter { it != null }.map { it!! }

/**
 * A null result becomes an empty Maybe, so it is dropped rather than emitted; on Single the result
 * can therefore be empty and is typed as Maybe.
 */
inline fun <T, R : Any> Observable<T>.mapNotNull(crossinline f: (T) -> R?): Observable<R> = flatMapMaybe { f(it).toRxMaybe() }
inline fun <T, R : Any> Single<T>.mapNotNull(crossinline f: (T) -> R?): Maybe<R> = flatMapMaybe { f(it).toRxMaybe() }
inline fun <T, R : Any> Maybe<T>.mapNotNull(crossinline f: (T) -> R?): Maybe<R> = flatMap { f(it).toRxMaybe() }

/**
 * Unlike mapNotNull, a null result is kept and wrapped, so one item still comes out for each item
 * in.
 */
fun <T, R> Observable<T>.mapOptional(f: (T) -> R): Observable<Optional<R>> = map { Optional(f(it)) }
fun <T, R> Single<T>.mapOptional(f: (T) -> R): Single<Optional<R>> = map { Optional(f(it)) }

/**
 * toString() converts any CharSequence, such as an editable text buffer, into an immutable String
 * before trimming.
 */
inline fun Observable<CharSequence>.trim(): Observable<String> = map { it.toString().trim() }

// endregion basics

// region Errors

inline fun <T> Observable<T>.subscribeErrors(tag: String, msg: String): Disposable {
    // Items are discarded through the empty consumer; only errors and completion are logged.
    return this.logSubscribe(tag, msg)
        .subscribe(
                Functions.emptyConsumer(),
                logError<Throwable>(tag, msg),
                logCompleted(tag, msg)
        )
}

/**
 * ignoreElements turns the stream into a Completable, so only the terminal outcome matters.
 * retry(10L) resubscribes up to 10 times: the first doOnError logs each of up to 11 failures, the
 * second logs only the last one with the exhausted marker, and the error consumer logs it again.
 */
inline fun <T> Observable<T>.subscribeRetryOnError(tag: String, msg: String): Disposable {
    return this.ignoreElements()
        .doOnError(logError<Throwable>(tag, msg))
        .retry(10L)
        .doOnError(logError<Throwable>(tag, "$msg [retries exhausted]"))
        .let {
            // Placed after retry, these hooks fire once for the outer subscription, not once per
            // resubscription.
            if (canLog) it
                .doOnSubscribe { vLogSubscribe(tag, msg) }
                .doOnDispose { vLogDisposed(tag, msg) }
            else it
        }
        .subscribe(
                logCompleted(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * retry() with no count resubscribes at once and forever, so the subscription never ends in error;
 * each failure is still logged.
 */
inline fun <T> Observable<T>.subscribeInfRetryOnError(tag: String, msg: String): Disposable {
    return this.ignoreElements()
        .doOnError(logError<Throwable>(tag, msg))
        .retry()
        .let {
            // As above, this sits outside the retry loop, so subscription and disposal are logged
            // once.
            if (canLog) it
                .doOnSubscribe { vLogSubscribe(tag, msg) }
                .doOnDispose { vLogDisposed(tag, msg) }
            else it
        }
        .subscribe(
                logCompleted(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * A Maybe ends in exactly one of success, error or empty completion, so all three get their own
 * log consumer.
 */
inline fun <T> Maybe<T>.subscribeLogs(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                logSuccess<T>(tag, msg),
                logError<Throwable>(tag, msg),
                logCompleted(tag, msg)
        )
}

/**
 * The success value is ignored; errors and empty completion are logged.
 */
inline fun <T> Maybe<T>.subscribeErrors(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                Functions.emptyConsumer(),
                logError<Throwable>(tag, msg),
                logCompleted(tag, msg)
        )
}

/**
 * A Single has no empty completion, so only success and error are handled.
 */
inline fun <T> Single<T>.subscribeLogs(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                logSuccess<T>(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * The success value is discarded through the empty consumer; only errors are logged.
 */
inline fun <T> Single<T>.subscribeErrors(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                Functions.emptyConsumer(),
                logError<Throwable>(tag, msg)
        )
}

/**
 * Completion and error are both logged; there is no value to log.
 */
inline fun Completable.subscribeLogs(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                logCompleted(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * EMPTY_ACTION ignores completion, so only an error produces a log line.
 */
inline fun Completable.subscribeErrors(tag: String, msg: String): Disposable {
    return this.logSubscribe(tag, msg)
        .logDispose(tag, msg)
        .subscribe(
                Functions.EMPTY_ACTION,
                logError<Throwable>(tag, msg)
        )
}

/**
 * Same shape as the Observable version: up to 10 resubscriptions, each failure logged, then a
 * final exhausted log.
 */
inline fun Completable.subscribeRetryOnError(tag: String, msg: String): Disposable {
    return this.doOnError(logError<Throwable>(tag, msg))
        .retry(10L)
        .doOnError(logError<Throwable>(tag, "$msg [retries exhausted]"))
        .let {
            // Outside the retry, so these log once per outer subscription.
            if (canLog) it
                .doOnSubscribe { vLogSubscribe(tag, msg) }
                .doOnDispose { vLogDisposed(tag, msg) }
            else it
        }
        .subscribe(
                logCompleted(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * The default delay sequence is read here in milliseconds: 0, 1, 5, 10, 30, then 60, 120, 180 and
 * so on. That sequence never ends, so the -1 marker in internalRetry is never reached and retries
 * go on indefinitely.
 */
inline fun Completable.subscribeInfRetryOnError(tag: String, msg: String): Disposable {
    return this.doOnError(logError<Throwable>(tag, msg))
        .retryWithFlowable(tag, msg, TimeUnit.MILLISECONDS)
        .let {
            // Subscription and disposal hooks wrap the whole retry loop and fire once.
            if (canLog) it
                .doOnSubscribe { vLogSubscribe(tag, msg) }
                .doOnDispose { vLogDisposed(tag, msg) }
            else it
        }
        .subscribe(
                logCompleted(tag, msg),
                logError<Throwable>(tag, msg)
        )
}

/**
 * The error is logged at warn level with its stack trace, then replaced by normal completion.
 */
inline fun Completable.onErrorLogAndComplete(tag: String, msg: String): Completable {
    return this.doOnError { Log.w(tag, "$msg Error -> Completing.", it) }.onErrorComplete()
}

/**
 * On error the Maybe completes empty, so downstream cannot tell it apart from a source that had no
 * value.
 */
inline fun <T> Maybe<T>.onErrorLogAndComplete(tag: String, msg: String): Maybe<T> {
    return this.doOnError { Log.w(tag, "$msg Error -> Completing.", it) }.onErrorComplete()
}

/**
 * Any error becomes a single Unit item, which ignoreElements then drops, so the Completable
 * completes whether the source succeeded or failed.
 */
@Deprecated("This swallows errors. Use the one with logs. Also, this does not retry!")
inline fun <T> Observable<T>.ignoreElementsAndErrors(): Completable {
    return this.map { Unit }
        .onErrorReturnItem(Unit)
        .ignoreElements()
}

/**
 * Same as above, but the swallowed error is logged first at debug level.
 */
inline fun <T> Observable<T>.ignoreElementsAndErrors(tag: String, msg: String): Completable {
    return this.map { Unit }
        .doOnError { Log.d(tag, "$msg [Error: $it]") }
        .onErrorReturnItem(Unit)
        .ignoreElements()
}

/**
 * Items emitted before the error are still delivered; the error itself is logged and replaced by
 * plain completion.
 */
inline fun <T> Observable<T>.onErrorComplete(tag: String, msg: String): Observable<T> {
    return this.doOnError { Log.d(tag, "$msg [Error: $it]") }.onErrorResumeNext(Observable.empty<T>())
}

/**
 * Errors are rethrown after transformation; success values pass through untouched.
 */
fun <T> Single<T>.mapError(mapper: (Throwable) -> Throwable): Single<T> = onErrorResumeNext { Single.error<T>(mapper(it)) }
/**
 * The explicit Function type selects the function overload of onErrorResumeNext rather than the
 * one that takes a fallback source.
 */
fun <T> Maybe<T>.mapError(mapper: (Throwable) -> Throwable): Maybe<T> = onErrorResumeNext(Function<Throwable, Maybe<T>> { error -> Maybe.error(mapper(error)) })
fun Completable.mapError(mapper: (Throwable) -> Throwable): Completable = onErrorResumeNext { Completable.error(mapper(it)) }
/**
 * Same overload selection as the Maybe version.
 */
fun <T> Observable<T>.mapError(mapper: (Throwable) -> Throwable): Observable<T> = onErrorResumeNext(Function<Throwable, Observable<T>> { Observable.error(mapper(it)) })

// endregion Errors

fun <T> singleAsync(callable: () -> T): Single<T> = Single.fromCallable(callable).subscribeOn(Schedulers.computation()).onUiThread()

// region Logging

inline fun <T> debugLogOnEach(tag: String, msg: String, notification: Notification<T>): Int {
    // doOnEach only delivers next, error or complete notifications, so the final else is not
    // reached from the operators in this document. The Int returned is whatever Log.d or Log.v
    // returns.
    return if (notification.isOnNext) Log.d(tag, "$msg [Next: ${notification.value}]")
    else if (notification.isOnError) Log.d(tag, "$msg [Error: ${notification.error}]")
    else if (notification.isOnComplete) Log.v(tag, "$msg [Completed]")
    else throw NotImplementedError()
}

/**
 * Like the overload above, but an item is logged through f instead of its own toString.
 */
inline fun <T> debugLogOnEach(tag: String, msg: String, notification: Notification<T>, f: (T) -> String): Int {
    // f is only called for onNext notifications, where the value is present.
    return if (notification.isOnNext) Log.d(tag, "$msg [Next: ${f(notification.value!!)}]")
    else if (notification.isOnError) Log.d(tag, "$msg [Error: ${notification.error}]")
    else if (notification.isOnComplete) Log.v(tag, "$msg [Completed]")
    else throw NotImplementedError()
}

/**
 * Hands each event's text to a caller-supplied logger with no tag and no canLog check, so it logs
 * even when console logging is off.
 */
inline fun <T> Observable<T>.debugLog(crossinline logger: (String) -> Unit): Observable<T> {
    return doOnSubscribe { logger("[Subscribe]") }.doOnDispose { logger("[Dispose]") }
        .doOnEach {
            // One logger call per notification, with the same bracketed labels as the tag-based
            // logs.
            logger(
                    if (it.isOnNext) "[Next: ${it.value!!}]"
                    else if (it.isOnError) "[Error: ${it.error}]"
                    else if (it.isOnComplete) "[Complete]"
                    else throw NotImplementedError()
            )
        }
}

/**
 * Completable has no items, so completion and error are hooked separately instead of through
 * doOnEach.
 */
fun Completable.debugLog(logger: (String) -> Unit): Completable {
    return doOnSubscribe { logger("[Subscribe]") }
        .doOnComplete { logger("[Complete]") }
        .doOnError { logger("[Error: $it]") }
        .doOnDispose { logger("[Dispose]") }
}

/**
 * Adds logging only while canLog is true: every item, the error or completion, disposal and
 * subscription.
 */
inline fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> {
    return if (canLog) {
        this
            .doOnEach { debugLogOnEach(tag, msg, it) }
            .doOnDispose { vLogDisposed(tag, msg) }
            .doOnSubscribe { vLogSubscribe(tag, msg) }
    } else this
}

/**
 * Same as above, but f formats each item for the log.
 */
fun <T> Observable<T>.debugLog(tag: String, msg: String, f: (T) -> String): Observable<T> {
    return if (canLog) {
        this
            .doOnEach { debugLogOnEach(tag, msg, it, f) }
            .doOnDispose { vLogDisposed(tag, msg) }
            .doOnSubscribe { vLogSubscribe(tag, msg) }
    } else this
}

/**
 * Logs each notification and the subscription only.
 */
inline fun <T> Flowable<T>.debugLog(tag: String, msg: String): Flowable<T> {
    return if (canLog) this
        .doOnEach { debugLogOnEach(tag, msg, it) }
        .doOnSubscribe { vLogSubscribe(tag, msg) }
    else this
}

/**
 * Success and error are logged at debug level, disposal and subscription at verbose level.
 */
inline fun <T> Single<T>.debugLog(tag: String, msg: String): Single<T> {
    return if (canLog) this
        .doOnSuccess { dLogSuccess(tag, msg, it) }
        .doOnError { dLogError(tag, msg, it) }
        .doOnDispose { vLogDisposed(tag, msg) }
        .doOnSubscribe { vLogSubscribe(tag, msg) }
    else this
}

/**
 * Adds a completion log because a Maybe may finish without a value.
 */
inline fun <T> Maybe<T>.debugLog(tag: String, msg: String): Maybe<T> {
    return if (canLog) this
        .doOnSuccess { dLogSuccess(tag, msg, it) }
        .doOnError { dLogError(tag, msg, it) }
        .doOnComplete { dLogCompleted(tag, msg) }
        .doOnDispose { vLogDisposed(tag, msg) }
        .doOnSubscribe { vLogSubscribe(tag, msg) }
    else this
}

/**
 * Completion here is logged at debug level, while the logCompleted consumer logs it at verbose
 * level.
 */
inline fun Completable.debugLog(tag: String, msg: String): Completable {
    return if (canLog) this
        .doOnComplete { dLogCompleted(tag, msg) }
        .doOnError { dLogError(tag, msg, it) }
        .doOnDispose { vLogDisposed(tag, msg) }
        .doOnSubscribe { vLogSubscribe(tag, msg) }
    else this
}

/**
 * Warn level with the throwable attached, so the stack trace is included; the error still reaches
 * downstream.
 */
fun Completable.onErrorLog(tag: String, msg: String): Completable = doOnError { Log.w(tag, "$msg [Error: $it]", it) }

/**
 * Same as the Completable version, through the shared wLogError format.
 */
fun <T> Single<T>.onErrorLog(tag: String, msg: String): Single<T> = doOnError { wLogError(tag, msg, it) }

// endregion

// region Retry

inline fun <T> Observable<T>.retryWithBackoff(TAG: String, message: String): Observable<T> {
    // The fourth error meets the -1 after the three delays, and is passed on instead of retrying.
    return this.retryWhen { attempts ->
        Observables.zip(attempts, Observable.just(5, 10, 20, -1))
            .flatMap { (e, delay) ->
                if (delay == -1) return@flatMap Observable.error<Long>(e)
                // Logged before the wait starts, once for each retry.
                Log.i(TAG, "$message: delay retry by $delay second(s) - $e")
                // The timer's single emission makes retryWhen resubscribe to the source once the
                // delay has passed.
                Observable.timer(delay.toLong(), TimeUnit.SECONDS)
            }
    }
}

/**
 * No limit: every error leads to another attempt after the same delay. A null TAG turns off the
 * retry log.
 */
fun <T> Observable<T>.retryWithDelay(delay: Long, timeUnit: TimeUnit, TAG: String? = null, message: String? = null): Observable<T> =
    this.retryWhen { attempts ->
        attempts.flatMap { e ->
            if (TAG != null) Log.i(TAG, "$message: delay retry by $delay $timeUnit - $e")
            // Each timer tick triggers one resubscription.
            Observable.timer(delay, timeUnit)
        }
    }

/**
 * Single.retryWhen works on Flowables, so the delay is a Flowable timer here.
 */
fun <T> Single<T>.retryWithDelay(delay: Long, timeUnit: TimeUnit, TAG: String? = null, message: String? = null): Single<T> =
    this.retryWhen { attempts ->
        attempts.flatMap { e ->
            if (TAG != null) Log.i(TAG, "$message: delay retry by $delay $timeUnit - $e")
            // Each tick resubscribes; retries never stop.
            Flowable.timer(delay, timeUnit)
        }
    }

/**
 * Builds tries equal delays in seconds. With the defaults that is 20 retries one second apart, and
 * the 21st error is passed on; tries = 0 passes the first error on at once.
 */
fun <T> Single<T>.retryWithDelay(tag: String, msg: String, tries: Int = 20, delay: Long = 1, retryIf: ((Throwable) -> Boolean)? = null): Single<T> =
    this.retryWhen { attempts -> attempts.internalRetry(LongArray(tries) { delay }, TimeUnit.SECONDS, tag, msg, retryIf) }

/**
 * Same limits as the Single version: tries retries of delay seconds, filtered by retryIf.
 */
fun Completable.retryWithDelay(tag: String, msg: String, tries: Int = 20, delay: Long = 1, retryIf: ((Throwable) -> Boolean)? = null): Completable =
    this.retryWhen { attempts -> attempts.internalRetry(LongArray(tries) { delay }, TimeUnit.SECONDS, tag, msg, retryIf) }

/**
 * Generates delays from a counter that starts at 0 and never completes: 0, 1, 5, 10, 30, then (s -
 * 4) * 60, so 60 at s = 5 and 120 at s = 6. The values have no unit; callers supply it.
 */
private inline fun infiniteMinuteObservable(): Flowable<Long> {
    return Flowables.generate<Long, Long>({ 0 }, { s, emitter ->
        emitter.onNext(when (s) {
            0L -> 0L
            1L -> 1L
            2L -> 5L
            3L -> 10L
            4L -> 30L
            else -> (s - 4) * 60
        })
        // The returned value is the state for the next emission.
        s + 1
    })
}

/**
 * The index is clamped to the last element, so (1, 2, 5) yields 1, 2, 5, 5, 5 and so on without
 * end. delays must not be empty, since last() throws on an empty array.
 */
fun infiniteFlowable(vararg delays: Long): Flowable<Long> = Flowables.generate<Long, Long>(
        initialState = { 0 },
        generator = { s, emitter -> emitter.onNext(delays.getOrElse(s.toInt(), { delays.last() })); s + 1 })

/**
 * With the defaults the delays are minutes, and because the default source is endless, retries
 * never stop.
 */
fun <T> Single<T>.retryWithFlowable(TAG: String, message: String?, timeUnit: TimeUnit = TimeUnit.MINUTES, delayEmitter: Flowable<Long> = infiniteMinuteObservable()): Single<T> =
    this.retryWhen { it.internalRetry(delays = delayEmitter, timeUnit = timeUnit, TAG = TAG, message = message) }

/**
 * Completable form of the same endless-by-default retry.
 */
fun Completable.retryWithFlowable(TAG: String, message: String?, timeUnit: TimeUnit = TimeUnit.MINUTES, delayEmitter: Flowable<Long> = infiniteMinuteObservable()): Completable =
    this.retryWhen { it.internalRetry(delays = delayEmitter, timeUnit = timeUnit, TAG = TAG, message = message) }

/**
 * Finite: one retry per given delay, then the next error is passed on.
 */
fun <T> Single<T>.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long): Single<T> =
    retryWhen { it.internalRetry(delays, timeUnit, TAG, message) }

/**
 * Endless: after the given delays run out, the last one is repeated for every further error.
 */
fun <T> Single<T>.retryWithDelaysInf(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long): Single<T> =
    retryWhen { it.internalRetry(infiniteFlowable(*delays), timeUnit, TAG, message) }

/**
 * Finite retry for an Observable, one retry per delay.
 */
fun <T> Observable<T>.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long): Observable<T> =
    this.retryWhen { it.internalRetry(delays, timeUnit, TAG, message) }

/**
 * Finite retry for a Completable, one retry per delay.
 */
fun Completable.retryWithDelays(TAG: String? = null, message: String? = null, timeUnit: TimeUnit, vararg delays: Long): Completable =
    this.retryWhen { it.internalRetry(delays, timeUnit, TAG, message) }

/**
 * Endless Completable retry that repeats the last delay; the array must not be empty.
 */
fun Completable.retryWithDelaysInf(timeUnit: TimeUnit, delays: LongArray, TAG: String? = null, msg: String? = null): Completable =
    this.retryWhen { it.internalRetry(infiniteFlowable(*delays), timeUnit, TAG, msg) }

// A delay of -1 marks the end of the delays: the error is then passed on instead of retrying.
fun Observable<Throwable>.internalRetry(delays: LongArray, timeUnit: TimeUnit, TAG: String? = null, message: String? = null, retryIf: ((Throwable) -> Boolean)? = null): Observable<Long> =
    zipWith(Observable.fromIterable(delays.toList()).concatWith(Observable.just(-1L)), BiFunction<Throwable, Long, Pair<Throwable, Long>> { t1: Throwable, t2: Long -> Pair(t1, t2) })
        .flatMap { (error, delay) ->
            if (delay == -1L || retryIf?.invoke(error) == false) Observable.error<Long>(error)
            else {
                // The nth error is paired with the nth delay; for delays (2, 4), the first error
                // waits 2, the second waits 4, and the third meets -1 and is passed on. A null
                // retryIf retries every error.
                if (TAG != null) Log.i(TAG, "$message: delay retry by $delay $timeUnit - $error")
                // The timer's emission tells retryWhen to resubscribe.
                Observable.timer(delay, timeUnit)
            }
        }

/**
 * Flowable form that takes the delays as a stream; if that stream never completes, the -1 marker
 * is never reached.
 */
fun Flowable<Throwable>.internalRetry(delays: Flowable<Long>, timeUnit: TimeUnit, TAG: String? = null, message: String? = null, retryIf: ((Throwable) -> Boolean)? = null): Flowable<Long> =
    zipWith(delays.concatWith(Flowable.just(-1L)), BiFunction<Throwable, Long, Pair<Throwable, Long>> { t1: Throwable, t2: Long -> Pair(t1, t2) })
        .flatMap { (error, delay) ->
            if (delay == -1L || retryIf?.invoke(error) == false) Flowable.error<Long>(error)
            else {
                // Logs only when TAG is given; message is printed as it is.
                if (TAG != null) Log.i(TAG, "$message: delay retry by $delay $timeUnit - $error")
                // One timer per accepted error, which triggers one resubscription.
                Flowable.timer(delay, timeUnit)
            }
        }

/**
 * Array form for Flowable retryWhen, used by the Single and Completable wrappers; it is finite in
 * the same way as the Observable version.
 */
fun Flowable<Throwable>.internalRetry(delays: LongArray, timeUnit: TimeUnit, TAG: String? = null, message: String? = null, retryIf: ((Throwable) -> Boolean)? = null): Flowable<Long> =
    zipWith(Flowable.fromIterable(delays.toList()).concatWith(Flowable.just(-1L)), BiFunction<Throwable, Long, Pair<Throwable, Long>> { t1: Throwable, t2: Long -> Pair(t1, t2) })
        .flatMap { (error, delay) ->
            if (delay == -1L || retryIf?.invoke(error) == false) Flowable.error<Long>(error)
            else {
                // Same pairing as above: the error after the last delay meets -1 and ends the
                // retries.
                if (TAG != null) Log.i(TAG, "$message: delay retry by $delay $timeUnit - $error")
                // The timer's emission triggers resubscription.
                Flowable.timer(delay, timeUnit)
            }
        }

// endregion

// region Utils

inline val Timed<*>.millis get() = this.time(TimeUnit.MILLISECONDS)

// endregion

fun <T, S> Flowables.generate(initialState: () -> S, generator: (S, Emitter<T>) -> S): Flowable<T> =
    Flowable.generate(Callable { initialState() }, BiFunction<S, Emitter<T>, S> { s, e -> generator(s, e) })

// region Extensions

fun <T> Observable<T>.onUiThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
/**
 * observeOn moves only downstream callbacks onto the main thread; upstream work stays where it
 * was.
 */
fun <T> Maybe<T>.onUiThread(): Maybe<T> = observeOn(AndroidSchedulers.mainThread())
fun <T> Single<T>.onUiThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())
fun Completable.onUiThread(): Completable = observeOn(AndroidSchedulers.mainThread())

/**
 * The onBg variants move downstream callbacks onto the computation scheduler.
 */
fun <T> Observable<T>.onBgThread(): Observable<T> = observeOn(Schedulers.computation())
fun <T> Maybe<T>.onBgThread(): Maybe<T> = observeOn(Schedulers.computation())
fun <T> Single<T>.onBgThread(): Single<T> = observeOn(Schedulers.computation())
fun Completable.onBgThread(): Completable = observeOn(Schedulers.computation())

/**
 * subscribeOn sets where subscription, and therefore the source's own work, runs; where it sits in
 * the chain does not matter.
 */
fun <T> Observable<T>.subOnIo(): Observable<T> = subscribeOn(Schedulers.io())
fun <T> Maybe<T>.subOnIo(): Maybe<T> = subscribeOn(Schedulers.io())
fun <T> Single<T>.subOnIo(): Single<T> = subscribeOn(Schedulers.io())
fun Completable.subOnIo(): Completable = subscribeOn(Schedulers.io())

/**
 * Subscribes on the computation scheduler, for CPU-bound sources.
 */
fun <T> Observable<T>.subOnBg(): Observable<T> = subscribeOn(Schedulers.computation())
fun <T> Maybe<T>.subOnBg(): Maybe<T> = subscribeOn(Schedulers.computation())
fun <T> Single<T>.subOnBg(): Single<T> = subscribeOn(Schedulers.computation())
fun Completable.subOnBg(): Completable = subscribeOn(Schedulers.computation())

/**
 * Subscribes on the main thread, for sources that must start there.
 */
fun <T> Observable<T>.subOnUI(): Observable<T> = subscribeOn(AndroidSchedulers.mainThread())
fun <T> Maybe<T>.subOnUI(): Maybe<T> = subscribeOn(AndroidSchedulers.mainThread())
fun <T> Single<T>.subOnUI(): Single<T> = subscribeOn(AndroidSchedulers.mainThread())
fun Completable.subOnUI(): Completable = subscribeOn(AndroidSchedulers.mainThread())

/**
 * Because observeOn comes before the side effect, the callback and everything after it run on the
 * main thread.
 */
fun <T> Observable<T>.doOnNextUI(onNext: (T) -> Unit): Observable<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnNext(onNext)
fun <T> Single<T>.doOnSuccessUI(onSuccess: (T) -> Unit): Single<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnSuccess(onSuccess)
fun <T> Maybe<T>.doOnSuccessUI(onSuccess: (T) -> Unit): Maybe<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnSuccess(onSuccess)
fun Completable.doOnCompleteUI(onComplete: () -> Unit): Completable = this.observeOn(AndroidSchedulers.mainThread()).doOnComplete(onComplete)
/**
 * Both the error callback and all later operators run on the main thread.
 */
fun <T> Observable<T>.doOnErrorUI(onError: (Throwable) -> Unit): Observable<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnError(onError)
fun <T> Single<T>.doOnErrorUI(onError: (Throwable) -> Unit): Single<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnError(onError)
fun <T> Maybe<T>.doOnErrorUI(onError: (Throwable) -> Unit): Maybe<T> = this.observeOn(AndroidSchedulers.mainThread()).doOnError(onError)
fun Completable.doOnErrorUI(onError: (Throwable) -> Unit): Completable = this.observeOn(AndroidSchedulers.mainThread()).doOnError(onError)

/**
 * The Duration is turned into milliseconds, and a resulting TimeoutException is replaced by one
 * whose message names TAG and msg.
 */
fun <T> Observable<T>.timeout(duration: Duration, TAG: String, msg: String): Observable<T> =
    this.timeout(duration.toLongMilliseconds(), TimeUnit.MILLISECONDS).mapError(mapToTimeoutException(TAG, msg))

/**
 * Single form: the whole Single must finish within the duration.
 */
fun <T> Single<T>.timeout(duration: Duration, TAG: String, msg: String): Single<T> =
    this.timeout(duration.toLongMilliseconds(), TimeUnit.MILLISECONDS).mapError(mapToTimeoutException(TAG, msg))

/**
 * Maybe form; success and empty completion both count as finishing in time.
 */
fun <T> Maybe<T>.timeout(duration: Duration, TAG: String, msg: String): Maybe<T> =
    this.timeout(duration.toLongMilliseconds(), TimeUnit.MILLISECONDS).mapError(mapToTimeoutException(TAG, msg))

/**
 * Completable form; only completion counts.
 */
fun Completable.timeout(duration: Duration, TAG: String, msg: String): Completable =
    this.timeout(duration.toLongMilliseconds(), TimeUnit.MILLISECONDS).mapError(mapToTimeoutException(TAG, msg))

/**
 * Takes the amount and unit from CFDuration's value and asTimeUnit.
 */
fun <T> Observable<T>.timeout(duration: CFDuration, TAG: String, msg: String): Observable<T> =
    this.timeout(duration.value.toLong(), duration.asTimeUnit).mapError(mapToTimeoutException(TAG, msg))

/**
 * Single form using CFDuration.
 */
fun <T> Single<T>.timeout(duration: CFDuration, TAG: String, msg: String): Single<T> =
    this.timeout(duration.value.toLong(), duration.asTimeUnit).mapError(mapToTimeoutException(TAG, msg))

/**
 * Maybe form using CFDuration.
 */
fun <T> Maybe<T>.timeout(duration: CFDuration, TAG: String, msg: String): Maybe<T> =
    this.timeout(duration.value.toLong(), duration.asTimeUnit).mapError(mapToTimeoutException(TAG, msg))

/**
 * Completable form using CFDuration.
 */
fun Completable.timeout(duration: CFDuration, TAG: String, msg: String): Completable =
    this.timeout(duration.value.toLong(), duration.asTimeUnit).mapError(mapToTimeoutException(TAG, msg))

/**
 * Only TimeoutException is replaced, with a message of the form "[TAG] msg"; every other error
 * passes through unchanged.
 */
fun mapToTimeoutException(TAG: String, msg: String): (Throwable) -> Throwable = {
    if (it is TimeoutException) TimeoutException("[$TAG] $msg") else it
}

/**
 * Drops repeated values unless they come back after timeout with no change.
 */
fun <T> Observable<T>.distinctUntilChangedWithTimeout(timeout: Long, unit: TimeUnit): Observable<T> {
    // share() keeps one upstream subscription for both the window boundaries and the windowed
    // items.
    val shared = share()
    // Each distinct value restarts a timer; when it fires a new window opens, and switchMap moves
    // to that window's fresh distinctUntilChanged, which forgets the last value. With a 5 s
    // timeout, A at 0 s is emitted, A at 3 s is dropped, and A at 6 s is emitted again.
    return shared.window(shared.distinctUntilChanged().switchMap { Observable.timer(timeout, unit) }).switchMap { it.distinctUntilChanged() }
}

/**
 * Same windowing, but equality is decided by comparer.
 */
fun <T> Observable<T>.distinctUntilChangedWithTimeout(timeout: Long, unit: TimeUnit, comparer: (T, T) -> Boolean): Observable<T> {
    val shared = share()
    return shared.window(shared.distinctUntilChanged(comparer).switchMap { Observable.timer(timeout, unit) }).switchMap { it.distinctUntilChanged(comparer) }
}

/**
 * null becomes an empty Maybe and any other value becomes Maybe.just.
 */
inline fun <T : Any> T?.toRxMaybe(): Maybe<T> {
    return if (this != null) Maybe.just(this)
    else Maybe.empty()
}

/**
 * Wraps the receiver in Single.just; it is not restricted to non-null types.
 */
inline fun <T> T.toRxSingle(): Single<T> {
    return Single.just(this)
}

/**
 * Reading throws if the subject holds no value yet; writing emits the value to all subscribers.
 */
inline var <T : Any> BehaviorSubject<T>.v: T
    get() = this.value!!
    set(value) {
        // Setting the value is an onNext, so it also updates what later subscribers receive first.
        this.onNext(value)
    }

/**
 * The Consumer, and so its flag, is created once when the chain is built, so f runs only for the
 * first item seen across all subscriptions of the returned Observable.
 */
inline fun <T> Observable<T>.doOnFirst(crossinline f: (T) -> Unit): Observable<T> = doOnNext(object : Consumer<T> {
    // compareAndSet lets only one thread win, even if items reach this consumer concurrently.
    val hasRun = AtomicBoolean(false)

    // Items always pass downstream; only the call to f is gated.
    override fun accept(t: T) {
        // Only the first item wins the compareAndSet; every later item skips f.
        if (hasRun.compareAndSet(false, true)) f(t)
    }
})

/**
 * Each new Boolean cancels the previous inner stream: true subscribes to a fresh mapper() result,
 * and false switches to never, so nothing is emitted until the next true.
 */
inline fun <T> Observable<Boolean>.flatMapWhenTrue(crossinline mapper: () -> Observable<T>): Observable<T> {
    // mapper is called again on every true, so a repeated true restarts the inner stream.
    return switchMap { if (it == true) mapper() else Observable.never() }
}

/**
 * Same switching as flatMapWhenTrue, but each true starts a Single and false waits forever.
 */
inline fun <T> Observable<Boolean>.flatMapWhenTrueSingle(crossinline mapper: () -> Single<T>): Observable<T> {
    return switchMapSingle { if (it == true) mapper() else Single.never() }
}

/**
 * Unlike flatMapWhenTrue, false emits one empty Optional at once, so downstream learns that the
 * inner stream stopped.
 */
inline fun <T> Observable<Boolean>.flatMapWhenTrueOrNull(crossinline mapper: () -> Observable<T>): Observable<Optional<T>> {
    // The cast lets null be wrapped even when T is a non-null type.
    return switchMap { if (it == true) mapper().map { Optional(it) } else Observable.just<Optional<T>>(Optional(null as T)) }
}

/**
 * Single form: true emits the Single's result wrapped, false emits an empty Optional.
 */
inline fun <T> Observable<Boolean>.flatMapWhenTrueOrNullSingle(crossinline mapper: () -> Single<T>): Observable<Optional<T>> {
    return switchMapSingle { if (it == true) mapper().map { Optional(it) } else Single.just<Optional<T>>(Optional(null as T)) }
}

// endregion extensions

// region helper extensions

inline fun <T> Observable<T>.makeOptionalAndStartWithNull(): Observable<Optional<T>> = map { Optional(it) }.startWith(Optional(null as T))

/**
 * Emits an empty Optional before any source item, so downstream gets a value right away.
 */
inline fun <T> Observable<Optional<T>>.startWithNull(): Observable<Optional<T>> = startWith(Optional(null as T))

/**
 * Each source item is swapped for the other stream's latest value; source items arriving before
 * that stream has emitted anything are dropped.
 */
infix fun <T, R> Observable<T>.replaceWithLatestFrom(observable: Observable<R>): Observable<R> = withLatestFrom(observable, BiFunction<T, R, R>({ _, t2 -> t2 }))

// region logging consumers

fun <T> logSuccess(tag: String, msg: String): Consumer<T> = Consumer<T> { dLogSuccess(tag, msg, it) }
/**
 * The Consumer helpers bind tag and msg once, so subscribe calls can take them directly.
 */
fun <T> logNext(tag: String, msg: String): Consumer<T> = Consumer<T> { dLogNext(tag, msg, it) }
/**
 * Bounded by Throwable so it fits subscribe's error parameter.
 */
fun <T : Throwable> logError(tag: String, msg: String): Consumer<T> = Consumer<T> { dLogError(tag, msg, it) }
/**
 * An Action, because completion carries no value.
 */
fun logCompleted(tag: String, msg: String): Action = Action { vLogCompleted(tag, msg) }

/**
 * The d and v prefixes match the Log level each function uses.
 */
fun <T> dLogNext(tag: String, msg: String, it: T) = Log.d(tag, "$msg [Next: $it]")
/**
 * Like dLogNext, with a Success label for Single and Maybe.
 */
fun <T> dLogSuccess(tag: String, msg: String, it: T) = Log.d(tag, "$msg [Success: $it]")
/**
 * Prints only the error's toString, without a stack trace.
 */
fun dLogError(tag: String, msg: String, it: Throwable) = Log.d(tag, "$msg [Error: $it]")
/**
 * Passes the throwable as well, so Log can include the stack trace.
 */
fun wLogError(tag: String, msg: String, it: Throwable) = Log.w(tag, "$msg [Error: $it]", it)
/**
 * Completion at verbose level, used by the logCompleted consumer.
 */
fun vLogCompleted(tag: String, msg: String) = Log.v(tag, "$msg [Completed]")
/**
 * Completion at debug level, used by the Maybe and Completable debugLog operators.
 */
fun dLogCompleted(tag: String, msg: String) = Log.d(tag, "$msg [Completed]")
/**
 * Disposal is logged at verbose level.
 */
fun vLogDisposed(tag: String, msg: String) = Log.v(tag, "$msg [Disposed]")
/**
 * Adds a main-thread marker when CodeUtilsKotlin.isMainThread() is true, which helps spot
 * subscriptions started on the UI thread.
 */
fun vLogSubscribe(tag: String, msg: String) = Log.v(tag, "$msg [Subscribe]" + (if (CodeUtilsKotlin.isMainThread()) " [MainThread]" else ""))

// endregion

fun <T> Observable<T>.toCFResult(): Observable<CFResult<T>> {
    // An error becomes one failure item followed by normal completion, so downstream never gets
    // onError.
    return this
        .map<CFResult<T>> { CFResult.success(it) }
        .onErrorReturn { CFResult.failure(it) }
}

/**
 * The Single always succeeds, carrying either the value or the failure.
 */
fun <T> Single<T>.toCFResult(): Single<CFResult<T>> {
    return this
        .map<CFResult<T>> { CFResult.success(it) }
        .onErrorReturn { CFResult.failure(it) }
}

/**
 * An empty Maybe becomes success(null), so the result is never empty and the type is widened to
 * T?.
 */
fun <T> Maybe<T>.toCFResult(): Maybe<CFResult<T?>> {
    // defaultIfEmpty runs before onErrorReturn, so an error becomes a failure, not success(null).
    return this
        .map<CFResult<T?>> { CFResult.success(it) }
        .defaultIfEmpty(CFResult.success(null))
        .onErrorReturn { CFResult.failure(it) }
}

/**
 * Only the first item is under a time limit: the first-item timer applies until something arrives,
 * and each later item gets a never-ending timeout. If nothing arrives in time, the error carries
 * the "[TAG] msg" message.
 */
fun <T> Observable<T>.timeoutFirst(delay: CFDuration, TAG: String, msg: String): Observable<T> = this
    .timeout<Long, Unit>(Observable.timer(delay.value.toLong(), delay.asTimeUnit), Function<T, ObservableSource<Unit>> { Observable.never<Unit>() })
    .mapError(mapToTimeoutException(TAG, msg))

// endregion helper extensions
