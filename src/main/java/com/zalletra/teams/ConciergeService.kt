package com.zalletra.teams

/**
 * Named only by Entity; nothing reads its fields, so it declares none.
 */
class ConciergeService
