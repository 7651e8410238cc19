package com.renleren.extensions

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * Maps a **Throwable** into a new one
 * @param mapper Lambda that maps the error.
 * @return An error **Maybe** carrying the mapped **Throwable**.
 */
@Suppress("IllegalIdentifier")
class MapErrorToMaybe<T : Any>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, MaybeSource<out T>> {
    /**
     * Calls mapper when the error arrives and returns a Maybe that only signals the mapped error.
     */
    override fun apply(error: Throwable): Maybe<T> = Maybe.error(mapper(error))
}
