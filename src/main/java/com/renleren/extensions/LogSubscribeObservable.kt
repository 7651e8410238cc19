/*
 * Subscribe callback for an Observable that logs the message with a Subscribe marker at verbose
 * level, adding a MainThread marker when CodeUtilsKotlin.isMainThread() returns true.
 */
package com.renleren.extensions

import com.renleren.utils.CodeUtilsKotlin
import com.renleren.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogSubscribeObservable<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtilsKotlin.isMainThread()) " [MainThread]" else "")
    }
}
