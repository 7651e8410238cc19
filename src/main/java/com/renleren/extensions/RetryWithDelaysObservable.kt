package com.renleren.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

@Suppress("unused", "ClassName", "ArrayInDataClass", "ReplaceGetOrSet")
class RetryWithDelaysObservable<T, R>(
    private val delays: LongArray,
    private val timeUnit: TimeUnit,
    private val tag: String?,
    private val message: String?
) : Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * Error n pairs with delays[n], e.g. delays [3, 6] give 3, 6, then -1 for the third. Empty
     * delays give -1 first. No retry predicate is passed.
     */
    override fun apply(attempts: Observable<Throwable>) =
        attempts.zipWith(
            delays.toList()         // convert the LongArray into a List<Long>
                .let { Observable.fromIterable(it) } // convert to Observable<Long> and concatWith -1
                .concatWith(Observable.just(-1L)),
            /**
             * Produces a Pair<Attempt, Delay>.<br/>
             * This produces an Attempt for each item of the "attempts" Observable zipped with the delay.<br/>
             * Furthermore, the `delay` list was just concatenated with -1.
             */
            BiFunction { t1: Throwable, t2: Long -> t1 to t2 }
        ).flatMap(RetryDelayObservable(null, tag, message, timeUnit))
}
