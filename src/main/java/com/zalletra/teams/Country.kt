package com.zalletra.teams

/**
 * Named only by Language; nothing reads its fields, so it declares none.
 */
class Country
