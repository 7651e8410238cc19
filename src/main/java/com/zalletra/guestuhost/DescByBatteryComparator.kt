/*
 * Gives descending battery order by swapping the arguments passed to the supplied comparator.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class DescByBatteryComparator<T>(private val comparator: Comparator<in Int?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((b as Device).battery, (a as Device).battery)
}
