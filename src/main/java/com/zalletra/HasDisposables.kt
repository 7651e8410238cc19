/*
 * Lets implementers add any Disposable to their shared composite via bind().
 */
package com.zalletra

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface HasDisposables {

    val disposables: CompositeDisposable

    fun Disposable.bind() = disposables.add(this)
}
