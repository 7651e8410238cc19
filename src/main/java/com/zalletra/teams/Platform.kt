package com.zalletra.teams

/**
 * Unknown is declared first, so its ordinal is 0; reordering constants shifts every ordinal.
 */
enum class Platform {
    /**
     * Platform is unknown.
     */
    Unknown,
    B2BApp,
    ZalleTraPhone,
    Clarice
}
