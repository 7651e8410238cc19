/*
 * Error-resume Function for an Observable: it returns an Observable that emits no items and fails
 * with the mapper's result for the incoming Throwable.
 */
package com.renleren.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

@Suppress("unused", "ClassName", "ArrayInDataClass")
class MapErrorToObservable<T, R>(
    val mapper: (Throwable) -> Throwable
) : Function<Throwable, ObservableSource<out T>> {
    override fun apply(error: Throwable): Observable<T> =
        Observable.error(mapper(error))
}
