/*
 * Success callback that logs the message and the emitted value at debug level.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

class LogSuccess<T>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(t: T) {
        Log.d(tag, "$msg [Success: $t]")
    }
}
