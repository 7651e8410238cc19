/*
 * Subscribe callback for a Flowable, receiving the Subscription, that logs a Subscribe marker at
 * verbose level, plus a MainThread marker when CodeUtilsKotlin.isMainThread() returns true.
 */
package com.renleren.extensions

import com.renleren.utils.CodeUtilsKotlin
import com.renleren.utils.Log

import io.reactivex.functions.Consumer

import org.reactivestreams.Subscription

class LogSubscribeFlowable<T>(private val tag: String, private val msg: String) : Consumer<Subscription> {
    override fun accept(t: Subscription) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtilsKotlin.isMainThread()) " [MainThread]" else "")
    }
}
