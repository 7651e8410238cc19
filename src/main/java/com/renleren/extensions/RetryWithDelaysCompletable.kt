package com.renleren.extensions

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

@Suppress("unused", "ClassName", "ArrayInDataClass", "ReplaceGetOrSet")
class RetryWithDelaysCompletable<T, R>(
    private val delays: LongArray,
    private val timeUnit: TimeUnit,
    private val tag: String?,
    private val message: String?
) : Function<Flowable<Throwable>, Publisher<*>> {
    /**
     * Error n pairs with delays[n], e.g. delays [2, 8] give 2, 8, then -1 for the third error.
     */
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // An empty delays array pairs the first error with -1. Values are read in timeUnit, with
        // no retry predicate.
        return attempts
            .zipWith(
                delays.toList() // convert the LongArray into a List<Long>
                    .let { Flowable.fromIterable(it) } // convert to Flowable<Long> and concatWith -1
                    .concatWith(Flowable.just(-1L)),
                /**
                 * Produces a Pair<Attempt, Delay>.<br/>
                 * This produces an Attempt for each item of the "attempts" Observable zipped with the delay.<br/>
                 * Furthermore, the `delay` list was just concatenated with -1.
                 */
                BiFunction { t1: Throwable, t2: Long -> t1 to t2 }
            ).flatMap(RetryDelayFlowable(null, tag, message, timeUnit))
    }
}
