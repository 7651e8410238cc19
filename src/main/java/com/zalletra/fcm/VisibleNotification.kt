/*
 * Carries an incoming push's alert text, optional title and action.
 */
package com.zalletra.fcm

data class VisibleNotification(
        val message: String,
        val title: String?,
        val action: String? = null
)
