/*
 * Retry handler shaped for Flowable.retryWhen: each upstream error is answered by a one-shot
 * timer, and the timer's item tells the source to resubscribe. So every failure is retried after
 * the same fixed delay, with no limit on the number of attempts.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.internal.operators.flowable.FlowableTimer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

@Suppress("unused", "RedundantLambdaArrow", "ArrayInDataClass")
class RetryWithDelayFlowable<T, R>(
    private val tag: String?,
    private val message: String?,
    private val delay: Long,
    private val timeUnit: TimeUnit
) : Function<Flowable<Throwable>, Publisher<*>> {
    override fun apply(attempts: Flowable<Throwable>) =
        attempts.flatMap { error ->
            if (tag != null && message != null)
                Log.i(tag, "$message: delay retry by $delay second(s) - $error")
            // The timer emits once after delay on the computation scheduler; for example, delay 5
            // with SECONDS waits five seconds before each resubscription.
            FlowableTimer(delay, timeUnit, Schedulers.computation())
        }
}
