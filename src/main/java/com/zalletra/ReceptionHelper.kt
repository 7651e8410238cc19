/*
 * Marks or clears this device as the reception device through a Firebase call. On success it
 * updates the stored reception state and pushes a sync command to every in-use device that has a
 * push token. Failures are only logged, and the stored state is left unchanged.
 */
package com.zalletra

import com.renleren.utils.Log
import com.zalletra.guestuhost.DeviceCommand
import com.zalletra.guestuhost.DeviceStatus
import com.zalletra.services.FCMSenderService
import java.util.concurrent.TimeUnit

/** Accesses [GuestPreferences], Firebase.subj, Firebase.deviceListSubject and [FCMSenderService]. */
class ReceptionHelper {
    companion object {
        /** Accesses [GuestPreferences], Firebase.subj, [notifyChangeToGPs] */
        fun setAsReception() {
            val gp = GuestPreferences.get()
            // Without a device id the method returns before subscribing and before logging the
            // analytics event.
            val deviceId = gp.deviceId ?: return
            val appId = gp.appId.toString()

            Firebase.subj.subscribe { it ->
                it.setReceptionComp(deviceId, appId).subscribe({
                    GuestPreferences.get().receptionState = ReceptionState.On
                    notifyChangeToGPs()
                }, {
                    Log.w("--- ERROR setting reception ---", it)
                })
            }

            // Logged as soon as the request is set up, whether or not the Firebase update later
            // succeeds.
            analytics(GAEvent.RECEPTION_ON, GACategory.HOME)
        }

        /** Accesses [GuestPreferences], Firebase.subj, [notifyChangeToGPs] */
        fun resetReception() {
            val appId = GuestPreferences.get().appId.toString()
            analytics(GAEvent.RECEPTION_OFF, GACategory.HOME)
            Firebase.subj.subscribe { firebase ->
                firebase.setReceptionComp(null, appId).subscribe({
                    GuestPreferences.get().receptionState = ReceptionState.Empty
                    notifyChangeToGPs()

                }, {
                    Log.w("--- ERROR resetting reception ---", it)
                })
            }
        }

        /** Accesses Firebase.deviceListSubject, [sendSyncNotification] */
        private fun notifyChangeToGPs() {
            // Nothing is sent if the device list is null, no device is in use, or no in-use device
            // has a token; null tokens are dropped.
            Firebase.deviceListSubject.value?.filter { it.status == DeviceStatus.InUse }
                ?.let { it.mapNotNull { it.pushToken } }
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    sendSyncNotification(it)
                }
        }

        private fun sendSyncNotification(deviceTokens: List<String>) {
            FCMSenderService.sendCommandObs(deviceTokens, DeviceCommand.fb_sync)
                .delay(1, TimeUnit.SECONDS)
                .subscribe({
                    Log.w("--- Sent sync command ---")
                }, {
                    Log.w("--- ERROR ${it.localizedMessage} ---")
                    Log.w("--- ERROR ${it.message} ---")
                })
        }
    }
}
