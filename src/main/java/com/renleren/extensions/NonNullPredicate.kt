/*
 * RxJava predicate that passes any non-null value and rejects null.
 */
package com.renleren.extensions

import io.reactivex.functions.Predicate

object NonNullPredicate : Predicate<Any?> {
    override fun test(t: Any?): Boolean = t != null
}
