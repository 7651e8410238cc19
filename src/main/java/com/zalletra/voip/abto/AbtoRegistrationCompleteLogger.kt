/*
 * Rx Action that logs the contact details URI from SIPManager.abto's config at info level.
 */
package com.zalletra.voip.abto

import com.renleren.utils.Log

import io.reactivex.functions.Action

internal object AbtoRegistrationCompleteLogger : Action {
    override fun run() {
        Log.i(SIPManager.TAG, "SIP Registration Complete. Contact Details: ${SIPManager.abto.config.contactDetailsUri}")
    }
}
