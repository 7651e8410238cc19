/*
 * Supplier of the system's default ringtone Uri from RingtoneManager.
 */
package com.zalletra.voip

import android.media.RingtoneManager
import android.net.Uri

internal object DefaultRingtoneUri : () -> Uri {
    override fun invoke(): Uri {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
    }
}
