package com.zalletra.ui

import java.util.Timer
import java.util.TimerTask

/**
 * Cancels the whole timer, not only this task, once function returns true.
 */
class FixedRateTimerTask constructor(private val timer: Timer, private val function: () -> Boolean) : TimerTask() {
    override fun run() {
        if (function.invoke())
            timer.cancel()
    }
}
