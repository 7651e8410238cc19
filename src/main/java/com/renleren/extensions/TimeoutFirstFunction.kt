/*
 * Maps every input to Observable.never(), which never emits, errors or completes.
 */
package com.renleren.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object TimeoutFirstFunction : Function<Any?, ObservableSource<Unit>> {
    override fun apply(t: Any?): Observable<Unit> = Observable.never()
}
