// Stand-in for Google Analytics (stubs/): trackers keep the hits they are sent in memory, nothing goes out; not the real SDK.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    fun newTracker(trackingId: String) = Tracker(trackingId)

    companion object {
        private val shared = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = shared
    }
}

class Tracker(val trackingId: String) {

    private var screenName: String? = null

    /** The last hits sent (oldest first, at most [MAX_HITS]), each with the screen name set at the time. */
    val hits: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    fun setScreenName(name: String?) {
        screenName = name
    }

    fun send(params: Map<String, String>) {
        synchronized(hits) {
            hits.add(screenName?.let { params + ("screen" to it) } ?: params)
            if (hits.size > MAX_HITS) hits.removeAt(0)
        }
    }

    companion object {
        const val MAX_HITS = 100
    }
}

/** Hits are maps with the keys "type" ("event" or "screenview"), "category", "action", "label" (and "screen", added by Tracker). */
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
