/*
 * Builds the in-call screen. It inflates the layout hidden, adds it over the activity's content,
 * and wires its controls to the activity's voice interface. Each subscription is passed to
 * phoneActivity.bind. Hangup, mute and speaker clicks pass through whenDisconnectable, and hangup
 * clicks are also throttled. Mute and speaker states flow back to handlers that update the view.
 * Keypad presses are paired with the latest call state and sent only when ConnectedStateMapper
 * yields a value.
 */
package com.zalletra.voip

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zalletra.AppTranslationKeys
import com.zalletra.CFNumberKeyboard
import com.zalletra.guestuhost.R
import com.zalletra.mapNotNull
import com.zalletra.subscribe
import com.zalletra.subscribeOnUI
import com.zalletra.tf
import com.zalletra.voip.PhoneActivity.Companion.TAG
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

internal class InCallLayoutCreator(private val phoneActivity: PhoneActivity) : () -> ViewGroup {
    /**
     * Inflated against the content view for its layout params but not attached; addContentView
     * attaches it below.
     */
    override fun invoke(): ViewGroup = phoneActivity.layoutInflater.inflate(R.layout.in_call_screen
      , phoneActivity.contentView, false).also { v ->
        v.visibility = View.GONE
        phoneActivity.addContentView(v, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))

        // If voipInterface is null, the view is still added, but no control is wired and the
        // labels keep the layout's own text.
        phoneActivity.voipInterface?.run {

            val hangupAction = with(phoneActivity) {
                // throttleFirst drops taps within 500 ms of one that passed; taps at 0, 200 and
                // 600 ms yield 0 and 600.
                RxView.clicks(v.findViewById<Button>(R.id.hangup_action_fab)).map(AnyToUnit)
                        .throttleFirst(500, TimeUnit.MILLISECONDS).whenDisconnectable().doOnNext { Log.d(TAG, "inCall -> HANGUP") }
            }

            phoneActivity.bind( hangupAction.subscribe(TAG + ".hangup", HangupHandler(v)))

            phoneActivity.bind( this.isMuted.subscribe(TAG + ".mute1", MuteStateHandler(v)))

            val muteAction = with(phoneActivity) {
                RxView.clicks(v.findViewById<Button>(R.id.mute_toggle)).map(AnyToUnit)
                    .whenDisconnectable().doOnNext { Log.d(TAG, "inCall -> TOGGLE MUTE") }
            }
            phoneActivity.bind( muteAction.subscribe(TAG + ".mute2", MuteToggleAction(this)))

            phoneActivity.bind( this.isOnSpeaker.subscribe(TAG + ".speaker1", SpeakerStateHandler(v)))

            val speakerAction = with(phoneActivity) {
                RxView.clicks(v.findViewById<Button>(R.id.speaker_toggle)).map(AnyToUnit)
                        .whenDisconnectable().doOnNext { Log.d(TAG, "inCall -> TOGGLE SPEAKER") }
            }
            phoneActivity.bind( speakerAction.subscribe(TAG + ".speaker2", SpeakerToggleAction(this)))


            // Remaining-time updates are wired only when timeRemainingObs is present, and they go
            // through subscribeOnUI.
            phoneActivity.timeRemainingObs?.also {
                it.subscribeOnUI(TAG + ".Phone:TimeRemaining", RemainingTimeHandler(v)).also { d -> phoneActivity.bind(d) }
            }

            v.findViewById<TextView>(R.id.in_call_time_remaining).text = tf(AppTranslationKeys.REMAINING_CALL_TIME)
            v.findViewById<TextView>(R.id.speaker_label).text = tf(AppTranslationKeys.SPEAKER)
            v.findViewById<TextView>(R.id.mute_label).text = tf(AppTranslationKeys.MUTE)

            // callState must be set before this runs, since !! throws otherwise. Each press takes
            // the most recent state, and withLatestFrom drops presses made before any state is
            // emitted.
            phoneActivity.bind(
                    v.findViewById<CFNumberKeyboard>(R.id.keyboard).subject.withLatestFrom(phoneActivity.callState!!, TextWithStateCombiner()).mapNotNull(ConnectedStateMapper).subscribe(TAG + ".keypad2", KeypressSender)
            )
        }
    } as ViewGroup
}
