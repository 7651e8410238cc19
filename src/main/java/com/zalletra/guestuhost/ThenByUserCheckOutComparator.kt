/*
 * Sorts with the primary comparator, and on a tie sorts by userCheckOut in ascending order. Only
 * tied elements are cast to Device.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ThenByUserCheckOutComparator<T>(private val primary: Comparator<T>, private val comparator: Comparator<in java.util.Date?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousCompare = primary.compare(a, b)
        return if (previousCompare != 0) previousCompare else comparator.compare((a as Device).userCheckOut, (b as Device).userCheckOut)
    }
}
