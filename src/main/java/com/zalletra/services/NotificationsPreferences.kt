package com.zalletra.services

import android.content.Context

/**
 * The tab that a tapped notification asks the main screen to open.
 */
class NotificationsPreferences(context: Context) {

    private val prefs = context.getSharedPreferences("notifications_prefs", Context.MODE_PRIVATE)

    fun saveGoToSpecificTab(tab: Int) {
        prefs.edit().putInt(GO_TO_SPECIFIC_TAB, tab).apply()
    }

    /** The saved tab, 0 for none; it is cleared once read. */
    fun takeGoToSpecificTab(): Int {
        val tab = prefs.getInt(GO_TO_SPECIFIC_TAB, 0)
        prefs.edit().remove(GO_TO_SPECIFIC_TAB).apply()
        return tab
    }

    companion object {
        private const val GO_TO_SPECIFIC_TAB = "go_to_specific_tab"
    }
}
