/*
 * Error-resume Function for a Completable: it returns a Completable that fails at once with
 * whatever the mapper makes of the incoming Throwable.
 */
package com.renleren.extensions

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

@Suppress("unused", "ClassName", "ArrayInDataClass")
class MapErrorToCompletable<T, R>(
    val mapper: (Throwable) -> Throwable
) : Function<Throwable, CompletableSource> {
    override fun apply(it: Throwable): Completable =
        Completable.error(mapper(it))
}
