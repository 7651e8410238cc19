package com.zalletra.ui

import io.reactivex.functions.BiFunction

/**
 * Вычисляет доступность отправки сообщения - на все компоненты должны быть "true".
 */
class SendEnabledCombiner : BiFunction<Boolean, Boolean, Boolean> {
    /**
     * True only when both are true.
     */
    override fun apply(t1: Boolean, t2: Boolean): Boolean = t1 && t2
}
