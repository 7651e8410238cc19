package com.zalletra.ui

import com.zalletra.teams.RequestNoteDTO
import org.threeten.bp.OffsetDateTime

/**
 * Orders notes oldest first by parsed createdOn; T must be RequestNoteDTO or the cast throws.
 */
class SortedByCreatedOnComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(OffsetDateTime.parse((a as RequestNoteDTO).createdOn ?: ""), OffsetDateTime.parse((b as RequestNoteDTO).createdOn ?: ""))
}
