/*
 * Turns each error-and-delay pair into either a Flowable timer that emits after the delay or a
 * Flowable carrying the error itself.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

class RetryDelayFlowable(
    private val retry: ((Throwable) -> Boolean)?,
    private val tag: String?,
    private val message: String?,
    private val timeUnit: TimeUnit
) : Function<Pair<Throwable, Long>, Flowable<Long>> {
    override fun apply(t: Pair<Throwable, Long>): Flowable<Long> {
        val (error, count) = t
        // A delay of -1, or a retry predicate that rejects the error, returns the error; a null
        // predicate accepts every error.
        if (count == -1L || (retry != null && !retry.invoke(error))) {
            return Flowable.error(error)
        }

        if (tag != null && message != null) {
            Log.i(tag, "$message: delay retry by $count ${timeUnit.name} - $error")
        }
        // For example, count 3 with SECONDS emits once after three seconds.
        return Flowable.timer(count, timeUnit)
    }
}
