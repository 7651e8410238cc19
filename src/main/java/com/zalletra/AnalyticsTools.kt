/*
 * Sends Google Analytics event and screen-view hits through the app tracker, and does nothing when
 * that tracker is null.
 */
package com.zalletra

import com.google.android.gms.analytics.HitBuilders

/**
 * Category and action take the enum constants' names, and the label is set only when one is given.
 */
fun analytics(event: GAEvent, category: GACategory, label: String? = null) {
	val tracker = App.instance.tracker
	if (tracker != null) {
		val builder = HitBuilders.EventBuilder()
			.setCategory(category.name)
			.setAction(event.name)
		if (label != null) builder.setLabel(label)
		tracker.send(builder.build())
	}
}

fun analytics(screen: GAScreen) {
	val tracker = App.instance.tracker
	if (tracker != null) {
		tracker.setScreenName(screen.name)
		tracker.send(HitBuilders.ScreenViewBuilder().build())
	}
}
