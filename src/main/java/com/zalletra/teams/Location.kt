package com.zalletra.teams

/**
 * Named only by Airport and Entity; nothing reads its fields, so it declares none.
 */
class Location
