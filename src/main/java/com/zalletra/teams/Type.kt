/*
 * Lists four kinds; declaration order fixes each constant's ordinal.
 */
package com.zalletra.teams

enum class Type {
    Generic,
    Place,
    Collection,
    Event
}
