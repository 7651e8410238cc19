package com.renleren.utils

import android.graphics.Rect
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Observable that emits when the [View] keyboard visibility changes.
 */
fun View.keyboardIsHidden(): Observable<Boolean> {
    // The reference height is the full display height, taken once on the first layout rather than
    // from the view.
    val initialHeight = RxView.globalLayouts(this)
            .map {}
            .take(1)
            .map { Pair(this, resources.displayMetrics.heightPixels) }

    return RxView.globalLayouts(this).map { }
            .withLatestFrom(initialHeight, object : BiFunction<Unit, Pair<View, Int>, Pair<View, Int>> {
                override fun apply(unit: Unit, t: Pair<View, Int>) = t
            })
            .map {
                val view = it.first
                val height = it.second
                val r = Rect()
                view.getWindowVisibleDisplayFrame(r)
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight = height - r.height()

                // Hidden when the covered part is under 15% of the screen. On a 2000px display, up
                // to 299px counts as hidden.
                keypadHeight < 0.15 * height
            }
            .distinctUntilChanged()
}
