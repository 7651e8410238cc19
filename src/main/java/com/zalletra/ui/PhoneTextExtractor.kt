/*
 * Reads the current editable text from an after-text-change event as a plain String.
 */
package com.zalletra.ui

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.functions.Function

internal object PhoneTextExtractor : Function<TextViewAfterTextChangeEvent, String> {
	override fun apply(it: TextViewAfterTextChangeEvent) = it.editable().toString()
}
