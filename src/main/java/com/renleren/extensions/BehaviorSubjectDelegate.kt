/*
 * Backs a property with a BehaviorSubject: reads return its latest value, and writes emit to its
 * subscribers.
 */
package com.renleren.extensions

import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KProperty

class BehaviorSubjectDelegate<T>(private val subject: BehaviorSubject<T>) {
    /**
     * Throws when nothing has been emitted yet.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = subject.value!!

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        subject.onNext(value)
    }
}
