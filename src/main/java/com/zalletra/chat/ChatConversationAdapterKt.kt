@file:JvmName("ChatConversationAdapterKt")

package com.zalletra.chat

import android.support.text.emoji.EmojiCompat
import android.support.text.emoji.EmojiSpan
import android.text.Spanned
import android.widget.TextView
import com.zalletra.requests.NoCopySpannableFactory

fun TextView.setNoCopySpannableFactory() {
    setSpannableFactory(NoCopySpannableFactory())
}


/**
 * True when emoji spans add up to the whole length, so an empty Spanned gives true.
 */
fun Spanned.isEmojiOnly() = length == getSpans<EmojiSpan>().map { getSpanEnd(it) - getSpanStart(it) }.sum()

fun CharSequence.isEmojiOnly(): Boolean {
    val cs = EmojiCompat.get().process(this)
    // A result that is not Spanned has no emoji spans, so it counts as false.
    return (cs as? Spanned)?.isEmojiOnly() ?: false
}

inline fun <reified T : Any> Spanned.getSpans(start: Int = 0, end: Int = length) =
    getSpans(start, end, T::class.java)
