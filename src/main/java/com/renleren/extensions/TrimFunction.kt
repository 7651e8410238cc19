/*
 * Converts a CharSequence to a String and strips leading and trailing whitespace.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

object TrimFunction : Function<CharSequence, String> {
    override fun apply(t: CharSequence): String = t.toString().trim()
}
