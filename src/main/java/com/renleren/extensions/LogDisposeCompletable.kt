/*
 * Dispose callback for a Completable that logs the message with a Disposed marker, verbose.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.functions.Action

class LogDisposeCompletable(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
