package com.zalletra.guestuhost

import java.util.Comparator
import kotlin.comparisons.compareValues

internal class ByVipComparator<T> : Comparator<T> {
    /**
     * Natural order of vip, false first; elements must be Devices.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as Device).vip, (b as Device).vip)
}
