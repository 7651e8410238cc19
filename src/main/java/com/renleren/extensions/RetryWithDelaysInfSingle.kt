/*
 * Feeds RxJava retryWhen: each upstream error is paired, in order, with the next delay and passed
 * to RetryDelayFlowable along with tag, message and timeUnit; after the array runs out, its last
 * delay repeats without limit.
 */
package com.renleren.extensions

import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class RetryWithDelaysInfSingle<T, R>(private val delays: LongArray, private val timeUnit: TimeUnit, private val tag: String, private val message: String) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // Must be non-empty: last() throws on an empty array.
        val delays = delays.copyOf()

        // Emits the given delays in order, then keeps repeating the last one.
        val delaysAndTerminator = Flowable.generate(Callable { 0L },
                BiFunction<Long, Emitter<Long>, Long> { n: Long, emitter: Emitter<Long> ->
                    emitter.onNext(delays.getOrNull(n.toInt()) ?: delays.last())
                    // For delays [2, 5], n = 0, 1, 2, 3 emits 2, 5, 5, 5.
                    n + 1
                }).concatWith(Flowable.just(-1L))

        return attempts.zipWith<Long, Pair<Throwable, Long>>(delaysAndTerminator, RetryWithFlowableZipSingle())
                .flatMap(RetryDelayFlowable(null, tag, message, timeUnit))
    }

}
