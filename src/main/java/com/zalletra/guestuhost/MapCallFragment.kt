/*
 * Base map fragment that collects subscriptions through bind and disposes of them when its view
 * goes.
 */
package com.zalletra.guestuhost

import com.google.android.gms.maps.SupportMapFragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class MapCallFragment : SupportMapFragment() {
    private val disposables = CompositeDisposable()

    fun Disposable.bind() = disposables.add(this)

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, not dispose, keeps the container usable for a recreated view.
        disposables.clear()
    }
}
