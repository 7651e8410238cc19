package com.zalletra.ui

import io.reactivex.functions.BiFunction

/**
 * Вычисляет доступность отправки сообщения - на все компоненты должны быть "true".
 */
class SendEnabledCombiner<T1, T2, R> : BiFunction<T1, T2, R> {
    /**
     * Both inputs must be Boolean, and true only when both are true.
     */
    override fun apply(t1: T1, t2: T2): R = ((t1 as Boolean) && (t2 as Boolean)) as R
}
