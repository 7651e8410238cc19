/*
 * Reusable transformer that drops each item equal to the item just before it.
 */
package com.renleren.extensions

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DistinctUntilChanged : Function<Observable<Any?>, Observable<Any?>> {
    override fun apply(it: Observable<Any?>) = it.distinctUntilChanged()
}
