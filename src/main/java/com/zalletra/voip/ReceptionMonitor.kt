/*
 * Calls monitorReceptionNumber on the received Firebase; a null value throws NullPointerException.
 */
package com.zalletra.voip

import com.zalletra.Firebase
import io.reactivex.functions.Consumer

internal object ReceptionMonitor : Consumer<Firebase> {
    override fun accept(t: Firebase?) {
        t!!.monitorReceptionNumber()
    }
}
