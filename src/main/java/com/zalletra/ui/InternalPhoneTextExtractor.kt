package com.zalletra.ui

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.functions.Function

internal object InternalPhoneTextExtractor : Function<TextViewAfterTextChangeEvent, String> {
	override fun apply(it: TextViewAfterTextChangeEvent) = it.editable().toString()
}
