/*
 * RxJava predicate that lets through only false values, dropping true.
 */
package com.zalletra.ui

import io.reactivex.functions.Predicate

internal object IsFalsePredicate : Predicate<Boolean> {
    override fun test(bool: Boolean): Boolean = !bool
}
