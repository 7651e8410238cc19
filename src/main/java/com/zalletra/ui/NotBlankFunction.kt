/*
 * Maps text to true only when it has a non-whitespace character.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal object NotBlankFunction : Function<String, Boolean> {
    override fun apply(text: String): Boolean = !text.isBlank()
}
