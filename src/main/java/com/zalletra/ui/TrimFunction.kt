/*
 * Trims surrounding whitespace into a String, so "  hi " becomes "hi".
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal object TrimFunction : Function<CharSequence, String> {
    override fun apply(text: CharSequence): String = text.trim().toString()
}
