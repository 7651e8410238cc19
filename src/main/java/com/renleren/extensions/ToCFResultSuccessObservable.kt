/*
 * Wraps any value, null included, as a CFResult.Success, visible only in this file.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

private object ToCFResultSuccessObservable : Function<Any?, CFResult.Success<Any?>> {
    override fun apply(t: Any?): CFResult.Success<Any?> = CFResult.success(t)
}
