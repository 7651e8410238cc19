/*
 * Combines two values into a Pair of nullable Strings cast to R; non-String input throws.
 */
package com.zalletra.voip

import io.reactivex.functions.BiFunction

class LatestStringsPairCombiner<T1,T2,R> : BiFunction<T1, T2, R> {
    override fun apply(t1: T1, t2: T2): R {
        @Suppress("UNCHECKED_CAST")
        return Pair(t1 as String?, t2 as String?) as R
    }
}
