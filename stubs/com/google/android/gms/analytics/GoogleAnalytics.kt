// Stand-in for Google Analytics (stubs/): trackers take the hits they are sent and nothing goes out; not the real SDK.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    fun newTracker(trackingId: String) = Tracker()

    companion object {
        private val shared = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = shared
    }
}

class Tracker internal constructor() {

    fun setScreenName(name: String?) {}

    fun send(params: Map<String, String>) {}
}

/** Hits are maps with the keys "type" ("event" or "screenview"), "category", "action", "label". */
class HitBuilders {

    class EventBuilder {
        private val params = linkedMapOf("type" to "event")

        fun setCategory(category: String) = apply { params["category"] = category }
        fun setAction(action: String) = apply { params["action"] = action }
        fun setLabel(label: String) = apply { params["label"] = label }
        fun build(): Map<String, String> = params.toMap()
    }

    class ScreenViewBuilder {
        fun build(): Map<String, String> = mapOf("type" to "screenview")
    }
}
