/*
 * Logs a throwable as two warnings: first its localized message, then its plain message.
 */
package com.zalletra.guestuhost

import com.renleren.utils.Log
import io.reactivex.functions.Consumer

internal object SendErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("--- ERROR ${t.localizedMessage} ---")
        Log.w("--- ERROR ${t.message} ---")
    }
}
