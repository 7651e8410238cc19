/*
 * Retry handler for Observable.retryWhen: each error from attempts is flat-mapped to a timer. The
 * timer's single item triggers a resubscription after a fixed delay, with no cap on retries.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

@Suppress("unused", "ArrayInDataClass")
class RetryWithDelayObservable<T, R>(
    private val tag: String?,
    private val message: String?,
    private val delay: Long,
    private val timeUnit: TimeUnit
) : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(attempts: Observable<Throwable>) =
        attempts.flatMap { error ->
            if (tag != null && message != null)
                Log.i(tag, "$message: delay retry by $delay second(s) - $error")
            // Observable.timer uses the computation scheduler by default; delay 2 with
            // MILLISECONDS waits 2 ms per retry.
            Observable.timer(delay, timeUnit)
        }
}
