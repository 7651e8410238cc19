/*
 * Zip combiner that pairs each retry error with its delay, Throwable first.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class RetryWithFlowableZipSingle : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = t to u
}
