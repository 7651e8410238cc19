/*
 * Gives descending status order by swapping the arguments passed to the supplied comparator.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class DescByStatusComparator<T>(private val comparator: Comparator<in DeviceStatus>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((b as Device).status, (a as Device).status)
}
