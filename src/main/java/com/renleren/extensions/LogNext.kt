/*
 * onNext callback that logs the message and each item's string form at debug level.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

class LogNext<T>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(t: T) {
        Log.d(tag, "$msg: $t")
    }
}
