/*
 * Turns each error-and-delay pair into either an Observable timer that emits after the delay or an
 * Observable carrying the error itself.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

class RetryDelayObservable(
    private val retry: ((Throwable) -> Boolean)?,
    private val tag: String?,
    private val message: String?,
    private val timeUnit: TimeUnit
) : Function<Pair<Throwable, Long>, Observable<Long>> {
    override fun apply(t: Pair<Throwable, Long>): Observable<Long> {
        val (error, count) = t
        // A delay of -1, or a retry predicate that rejects the error, returns the error; a null
        // predicate accepts every error.
        if (count == -1L || (retry != null && !retry.invoke(error))) {
            return Observable.error(error)
        }

        if (tag != null && message != null) {
            Log.i(tag, "$message: delay retry by $count second(s) - $error")
        }
        // For example, count 2 with MILLISECONDS emits once after two milliseconds.
        return Observable.timer(count, timeUnit)
    }
}
