/*
 * Contract for the phone helper. BehaviorSubjects hold the latest remaining call time, SIP
 * settings and FCM token, and factories build ContactNumber values for each contact type. Call-log
 * event hooks and a check for ZalleTraPhone destinations are also included.
 */
package com.zalletra.voip

import com.zalletra.Result
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface IPhoneHelper {
    /**
     * A BehaviorSubject replays its latest value, so a late subscriber taking firstElement gets
     * the current time at once if one was already set.
     */
    val timeRemainingObs: BehaviorSubject<RemainingTime>
    val sipSettings: BehaviorSubject<EntitySIPSettings>
    val fcmToken: BehaviorSubject<String>
    val deviceId: String?

    fun startCountdown()

    fun stopCountdown()
    fun ZalleTraPhoneContact(deviceId: String, tag: ContactTag? = null): ContactNumber
    fun getSipDisplayNumber(number: String): String
    fun InternalContact(number: String, tag: ContactTag? = null): ContactNumber
    fun missedCallEvent(call: CallLogEntry, generateAlert: Boolean? = null)
    fun pickedUpCallEvent(call: CallLogEntry)
    fun ExternalContact(rawNumber: String, tag: ContactTag? = null): ContactNumber
    fun validateZalleTraPhoneCall(destination: String): Observable<Result<Boolean>>
}
