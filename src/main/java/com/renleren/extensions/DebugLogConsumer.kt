/*
 * Turns each RxJava notification into one log line marked with its kind; next values and errors
 * log at debug level, completion at verbose level.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.Notification
import io.reactivex.functions.Consumer

class DebugLogConsumer<T>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    override fun accept(t: Notification<T>) {
        when {
            t.isOnNext -> Log.d(tag, "$msg [Next: ${t.value}]")
            t.isOnError -> Log.d(tag, "$msg [Error: ${t.error}]")
            t.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> TODO()
        }
    }
}
