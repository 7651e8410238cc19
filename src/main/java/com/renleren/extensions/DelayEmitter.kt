package com.renleren.extensions

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

/**
 * Emits the delay for the current attempt, repeating the last delay once the array runs out.
 */
class DelayEmitter(private val delays: LongArray) : BiFunction<Any, Emitter<Long>, Any> {
    /**
     * The first argument is the attempt index. It emits the delay for that index and returns index
     * + 1 as the next state. With delays [1, 2, 4], states 0, 1, 2, 3 emit 1, 2, 4, 4. An empty
     * array makes last() throw NoSuchElementException.
     */
    override fun apply(t1: Any, t2: Emitter<Long>): Any {
        val longValue = (t1 as Number).toLong()
        t2.onNext(delays.getOrNull(longValue.toInt()) ?: delays.last())
        return longValue + 1
    }
}
