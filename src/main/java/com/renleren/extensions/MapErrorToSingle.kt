package com.renleren.extensions

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Maps a **Throwable** into a new one
 * @param mapper Lambda that maps the error.
 * @return An error **Single** carrying the mapped **Throwable**.
 */
@Suppress("IllegalIdentifier")
class MapErrorToSingle<T : Any>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
    /**
     * The mapper runs only when an upstream error arrives. The result never emits a value, only
     * the mapped error.
     */
    override fun apply(it: Throwable): Single<T> = Single.error(mapper(it))
}
