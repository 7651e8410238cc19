/*
 * Decides whether text is made only of emoji and installs a non-copying spannable factory on a
 * TextView.
 */
package com.zalletra.requests

import android.support.text.emoji.EmojiCompat
import android.support.text.emoji.EmojiSpan
import android.text.Spanned
import android.widget.TextView

fun TextView.setNoCopySpannableFactory() {
    this.setSpannableFactory(NoCopySpannableFactory())
}

/**
 * Sums the lengths covered by EmojiSpans; the text counts as emoji only when that sum equals its
 * length.
 */
val Spanned.isEmojiOnly: Boolean get() = this.getSpans<EmojiSpan>().map { getSpanEnd(it) - getSpanStart(it) }.sum() == length

val CharSequence.isEmojiOnly: Boolean get() {
    return (EmojiCompat.get().process(this) as? Spanned)?.isEmojiOnly ?: false
}

inline fun <reified T> Spanned.getSpans(start: Int = 0, end: Int = length) = getSpans(start, end, T::class.java)
