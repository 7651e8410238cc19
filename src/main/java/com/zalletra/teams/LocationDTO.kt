package com.zalletra.teams

/**
 * Named only by AirportDTO; nothing reads its fields, so it declares none.
 */
class LocationDTO
