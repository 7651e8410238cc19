package com.zalletra.teams

/**
 * Named only by TeamsApiInterface; nothing reads its fields, so it declares none.
 */
class RequestTypeListingDTO
