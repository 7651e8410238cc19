/*
 * Orders Devices by battery through the supplied comparator; a non-Device element throws on the
 * cast.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ByBatteryComparator<T>(private val comparator: Comparator<in Int?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((a as Device).battery, (b as Device).battery)
}
