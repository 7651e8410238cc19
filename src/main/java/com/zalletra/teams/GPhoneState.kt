/*
 * Defines six states, and their declaration order fixes each constant's ordinal.
 */
package com.zalletra.teams

enum class GPhoneState {
    Created,
    Demo,
    Config,
    Delivered,
    Ready,
    Cancelled
}
