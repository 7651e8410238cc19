/*
 * Orders Devices by userCheckOut date through the supplied comparator, which receives null dates
 * as they are.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ByUserCheckOutComparator<T>(private val comparator: Comparator<in java.util.Date?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((a as Device).userCheckOut, (b as Device).userCheckOut)
}
