/*
 * Error mapper that renames the source in a TimeoutException's message; any other Throwable passes
 * through unchanged.
 */
package com.renleren.extensions

import java.util.concurrent.TimeoutException

@Suppress("unused", "ClassName", "ArrayInDataClass")
class MapToTimeoutException(
    private val tag: String,
    private val msg: String
) : (Throwable) -> Throwable {
    override fun invoke(t: Throwable): Throwable =
        if (t is TimeoutException)
            /**
             * With tag "Api" and msg "load", "The source failed" becomes "Api.load failed"; a null
             * message throws here.
             */
            TimeoutException(
                t.message!!.replaceFirst("The source", "$tag.$msg")
            )
        else
            t
}
