/*
 * Completion callback that logs the message with a completed suffix at debug level.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.functions.Action

class LogCompleted(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
