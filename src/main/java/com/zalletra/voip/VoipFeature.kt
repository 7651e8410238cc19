/*
 * Kinds of calling a VoIP backend can offer, each carrying the label text or translation key for
 * its caption.
 */
package com.zalletra.voip

import com.zalletra.AppTranslationKeys

/**
 * These are plain classes, so two instances with the same label are not equal.
 */
sealed class VoipFeature(val labelCode: String) {
    class Internal @JvmOverloads constructor(labelCode: String = AppTranslationKeys.PHONE_INTERNAL_CALLS) : VoipFeature(labelCode)
    class External @JvmOverloads constructor(labelCode: String = AppTranslationKeys.PHONE) : VoipFeature(labelCode)
    class ZalleTraPhone @JvmOverloads constructor(labelCode: String ="ZALLETRA PHONE"): VoipFeature(labelCode)
}
