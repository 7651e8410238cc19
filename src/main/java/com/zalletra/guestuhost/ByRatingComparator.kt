/*
 * Orders Devices by rating through the supplied comparator; a non-Device element throws on the
 * cast.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ByRatingComparator<T>(private val comparator: Comparator<in Int?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((a as Device).rating, (b as Device).rating)
}
