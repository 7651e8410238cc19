/*
 * Orders Devices by status through the supplied comparator; a non-Device element throws on the
 * cast.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ByStatusComparator<T>(private val comparator: Comparator<in DeviceStatus>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((a as Device).status, (b as Device).status)
}
