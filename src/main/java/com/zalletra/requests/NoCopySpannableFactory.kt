/*
 * Hands a Spannable back as is instead of copying it, so a TextView keeps the caller's object.
 */
package com.zalletra.requests

import android.text.Spannable
import android.text.SpannableString

class NoCopySpannableFactory : Spannable.Factory() {
    override fun newSpannable(source: CharSequence): Spannable {
        return if (source is Spannable) source else SpannableString(source)
    }
}
