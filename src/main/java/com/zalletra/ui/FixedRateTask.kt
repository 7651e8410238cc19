/*
 * Runs the function on each tick of the timer it is scheduled on.
 */
package com.zalletra.ui

import java.util.Timer
import java.util.TimerTask

class FixedRateTask(private val timer: Timer,
                    private val function: () -> Boolean) : TimerTask() {

  override fun run() {
    // A true result cancels the whole timer, so no later run happens.
    if (function())
      timer.cancel()
  }

}
