package com.zalletra.ui

import com.zalletra.teams.ChatMessageFullDTO
import org.threeten.bp.OffsetDateTime
import java.util.Comparator

class LastUpdatedOnSortComparator<T : ChatMessageFullDTO> : Comparator<T> {
    override fun compare(t0: T, t1: T): Int {
        // Sorts oldest first; a null or malformed lastUpdatedOn makes parse throw a
        // DateTimeParseException.
        return compareValues(
            OffsetDateTime.parse(t0.lastUpdatedOn ?: ""),
            OffsetDateTime.parse(t1.lastUpdatedOn ?: "")
        )
    }
}
