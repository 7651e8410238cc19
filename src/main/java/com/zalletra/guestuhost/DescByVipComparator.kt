package com.zalletra.guestuhost

import java.util.Comparator
import kotlin.comparisons.compareValues

internal class DescByVipComparator<T> : Comparator<T> {
    /**
     * Swapped arguments give descending vip, true first; elements must be Devices.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as Device).vip, (a as Device).vip)
}
