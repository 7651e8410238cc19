package com.renleren.extensions

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

@Suppress("unused", "ClassName", "ArrayInDataClass", "ReplaceGetOrSet")
class RetryWithDelayTriesSingle<T, R>(
    private val tries: Int,
    private val delay: Long,
    private val tag: String?,
    private val msg: String?,
    private val retryIf: ((Throwable) -> Boolean)?
) : Function<Flowable<Throwable>, Publisher<*>> {
    /**
     * Zipping caps the retries at tries, e.g. tries = 3 and delay = 2 pair the errors with 2, 2,
     * 2, then -1.
     */
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // tries = 0 pairs the first error with -1, and a negative tries throws. Delay is always
        // read in seconds.
        return attempts
            .zipWith(
                LongArray(tries) { delay }.toList()         // convert the LongArray into a List<Long>
                    .let { Flowable.fromIterable(it) }      // convert to Flowable<Long> and concatWith -1
                    .concatWith(Flowable.just(-1L)),
                /**
                 * Produces a Pair<Attempt, Delay>.<br/>
                 * This produces an Attempt for each item of the "attempts" Observable zipped with the delay.<br/>
                 * Furthermore, the `delay` list was just concatenated with -1.
                 */
                BiFunction { t1: Throwable, t2: Long -> t1 to t2 }
            ).flatMap(RetryDelayFlowable(retryIf, tag, msg, timeUnit = TimeUnit.SECONDS))
    }
}
