/*
 * Gives descending userCheckOut order by swapping the arguments passed to the supplied comparator.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class DescByUserCheckOutComparator<T>(private val comparator: Comparator<in java.util.Date?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((b as Device).userCheckOut, (a as Device).userCheckOut)
}
