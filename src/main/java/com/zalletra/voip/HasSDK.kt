/*
 * Marks types that expose a VoipInterface as sdk.
 */
package com.zalletra.voip

interface HasSDK {
    val sdk: VoipInterface
}
