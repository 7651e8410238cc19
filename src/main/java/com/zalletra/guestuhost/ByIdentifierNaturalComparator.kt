/*
 * Orders Devices by identifier in natural order through compareValues, which puts a null
 * identifier first.
 */
package com.zalletra.guestuhost

import java.util.Comparator
import kotlin.comparisons.compareValues

internal class ByIdentifierNaturalComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Device).identifier, (b as Device).identifier)
}
