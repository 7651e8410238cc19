/*
 * Lists three source values, with Undefined first, which gives it ordinal zero.
 */
package com.zalletra.teams

enum class Source {
    Undefined,
    ZalleTra,
    Twilio
}
