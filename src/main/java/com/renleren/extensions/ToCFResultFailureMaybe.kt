/*
 * Wraps each error as a CFResult.Failure; private, so usable only in this file.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

private object ToCFResultFailureMaybe : Function<Throwable, CFResult.Failure<Any?>> {
    override fun apply(it: Throwable): CFResult.Failure<Any?> = CFResult.failure(it)
}
