/*
 * Merges the VoIP config, SDK init result, init-done flag, network flag, Wi-Fi flag and SDK
 * registration state into one state-machine input. SIPManager.newSIPMasterState builds that input.
 * Every source except the config comes wrapped in Optional, so an absent value reaches the manager
 * as null.
 */
package com.zalletra.voip.abto

import com.renleren.extensions.Optional
import com.zalletra.voip.VoipConfig
import io.reactivex.functions.Function6
import kotlin.Pair
import org.abtollc.sdk.OnInitializeListener

internal class EnabledStateMasterCombiner(val sipManager: SIPManager) : Function6<VoipConfig, Optional<Pair<OnInitializeListener.InitializeState, String>>, Optional<Boolean>, Optional<Boolean>, Optional<Boolean>, Optional<SIPRegistrationManager.SDKRegistrationState>, SIPManager.SIPSMInput> {
    /**
     * The manager takes initDone before initResult, which is the reverse of the parameter order
     * here, so keep that swap if you edit the call.
     */
    override fun apply(config: VoipConfig, initResult: Optional<Pair<OnInitializeListener.InitializeState, String>>, initDone: Optional<Boolean>, net: Optional<Boolean>, wifi: Optional<Boolean>, registration: Optional<SIPRegistrationManager.SDKRegistrationState>): SIPManager.SIPSMInput {
        // Each Optional is unwrapped to its item, which may be null when absent.
        return sipManager.newSIPMasterState(config, initDone.item, initResult.item, net.item, wifi.item, registration.item)
    }
}
