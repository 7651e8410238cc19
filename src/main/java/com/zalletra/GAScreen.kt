/*
 * Fixed set of screen values, from home through chat and requests.
 */
package com.zalletra

enum class GAScreen {
    HOME,
    PHONE,
    SETTINGS,
    LOGIN,
    CALL,
    CHAT,
    REQUESTS
}
