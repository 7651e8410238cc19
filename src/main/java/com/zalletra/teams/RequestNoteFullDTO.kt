package com.zalletra.teams

/**
 * The note the server created; the callers only wait for it and read none of its fields, so it declares none.
 */
class RequestNoteFullDTO
