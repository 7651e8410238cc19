/*
 * Error callback that logs at warning level; a CompositeException produces one summary line
 * followed by one indented line per inner exception.
 */
package com.renleren.extensions

import com.renleren.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

/**
 * Logs errors, unwrapping the inner exceptions of a CompositeException
 */
class LogError(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (t) {
            is CompositeException -> {
                Log.w(tag, "$msg: error: ${t.message}")
                // Each inner exception is passed to Log.w as the throwable argument, while the
                // summary line passes none.
                t.exceptions.forEach { Log.w(tag, """  \--> $msg: error ${it.message}""", it) }
            }
            else -> Log.w(tag, "$msg: error: $t", t)
        }
    }
}
