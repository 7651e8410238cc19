/*
 * Logs the same fixed warning for any value it receives and ignores the value itself.
 */
package com.zalletra.guestuhost

import com.renleren.utils.Log
import io.reactivex.functions.Consumer

internal object SentCommandLogger : Consumer<Any> {
    override fun accept(s: Any) {
        Log.w("--- Sent command ---")
    }
}
