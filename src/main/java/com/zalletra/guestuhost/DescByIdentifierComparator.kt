/*
 * Gives descending identifier order by swapping the arguments passed to the supplied comparator.
 */
package com.zalletra.guestuhost

import java.util.Comparator

internal class DescByIdentifierComparator<T>(private val comparator: Comparator<in String>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare((b as Device).identifier, (a as Device).identifier)
}
