package com.zalletra.ui

import com.zalletra.teams.RequestNoteDTO
import org.threeten.bp.OffsetDateTime

/**
 * Orders notes oldest first by parsed createdOn.
 */
class SortedByCreatedOnComparator<T : RequestNoteDTO> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(OffsetDateTime.parse(a.createdOn ?: ""), OffsetDateTime.parse(b.createdOn ?: ""))
}
