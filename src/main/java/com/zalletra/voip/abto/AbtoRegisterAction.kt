/*
 * Rx Action that, when run, calls register on SIPManager.abto.
 */
package com.zalletra.voip.abto

import io.reactivex.functions.Action

internal object AbtoRegisterAction : Action {
    override fun run() = SIPManager.abto.register()
}
