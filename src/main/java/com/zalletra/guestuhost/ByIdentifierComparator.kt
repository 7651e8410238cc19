/*
 * Orders Devices by identifier through the supplied comparator; a non-Device element throws on the
 * cast.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class ByIdentifierComparator<T>(private val comparator: Comparator<in String>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((a as Device).identifier, (b as Device).identifier)
}
