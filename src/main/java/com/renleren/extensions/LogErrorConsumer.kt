/*
 * RxJava error Consumer that logs each Throwable as a warning, putting its text in the message and
 * passing it as cause.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

@Suppress("unused", "ClassName", "ArrayInDataClass")
class LogErrorConsumer<T>(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(tag, "$msg [Error: $e]", e)
    }
}
