/*
 * Runs a dial pad with three modes: GP, for device numbers made of a fixed prefix plus four
 * digits; External, for phone numbers checked with libphonenumber; and Internal, chosen only when
 * SIP settings are enabled. onViewCreated first runs configure, which picks the starting mode and
 * creates the shared call-click stream that the later configure steps dereference. Each mode then
 * watches its own text view, keeps a validity flag and pulls from the shared click stream,
 * filtered by mode, to dial. applyMode switches the keyboard to the active view and rebuilds the
 * call button state and description from the stored flags, userName and country.
 */
package com.zalletra.ui

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.extensions.logSuccess
import com.renleren.utils.Log
import com.renleren.utils.MSDrawable
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.zalletra.guestuhost.R
import com.zalletra.analytics
import com.zalletra.AppTranslationKeys
import com.zalletra.Firebase
import com.zalletra.GACategory
import com.zalletra.GAEvent
import com.zalletra.GuestPreferences
import com.zalletra.Result
import com.zalletra.tf
import com.zalletra.subscribe
import com.zalletra.subscribeOnUI
import com.zalletra.unwrap
import com.zalletra.voip.CallState
import com.zalletra.voip.ContactNumber
import com.zalletra.voip.ContactType
import com.zalletra.voip.EntitySIPSettings
import com.zalletra.voip.PhoneHelper
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.longClicks
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.withLatestFrom

import kotlinx.android.synthetic.main.phone_keypad_fragment.*

import org.apache.commons.lang3.StringUtils

class PhoneKeypadFragment : BaseCallFragment() {

    /**
     * Assigned in configure, so the configure steps and click handlers must run after it or
     * reading it throws.
     */
    private lateinit var mode: PhoneMode

    /**
     * Null until configure runs, so every configure step after it relies on that order when it
     * uses !!.
     */
    private var callClickObs: Observable<Unit>? = null
    /**
     * Set only by a GP validation that passes, and shown again by applyMode when switching back to
     * GP.
     */
    private var userName: String? = null
    /**
     * Filled from the parsed external number and shown as the description in both External and
     * Internal modes.
     */
    private var country: String? = null
    /**
     * Resolved once, when the fragment is created; configureCallTime replaces its "%time%" marker
     * on each update.
     */
    private val callTimeLabel = tf(AppTranslationKeys.REMAINING_CALL_TIME_VALUE)

    /**
     * Neither exception is thrown; the GP pipeline wraps them in a Result so that the subscriber
     * can choose the description text from the error type.
     */
    class TryingToCallSelfException : Exception("Don't call yourself")
    class InvalidDestinationException : Exception("Invalid destination")

    companion object {
        @Suppress("unused")
        val TAG: String = PhoneKeypadFragment::class.java.simpleName
        // Every GP number starts with this text, and the length checks for backspace visibility
        // and editing are measured against its length.
        const val prefix = "ZalleTraPhone"
    }

    private fun fixNumber(): CharSequence {
        // Needs the fragment's view, so calling this before onCreateView or after the view is
        // destroyed throws.
        val phoneView = view!!.findViewById<TextView>(R.id.phone_number)
        // Drops the last character while anything follows the prefix, otherwise resets to the bare
        // prefix. For example, "ZalleTraPhone12x" becomes "ZalleTraPhone12", and a text cut into the
        // prefix becomes "ZalleTraPhone".
        return if (phoneView.text.length > prefix.length) phoneView.text.subSequence(0, phoneView.text.length - 1) else prefix
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.phone_keypad_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: it sets mode and callClickObs, which the GP, Internal and External steps
        // read.
        configure()

        configureLayout()
        configureGPPhone()
        configureInternalPhone()
        configureExternalPhone()

        // applyMode comes last so that it sees the mode and flags that the earlier steps set.
        configureCallTime()
        applyMode()
    }

    private fun applyMode() {
        // On every mode switch the button follows that mode's last validation; Internal starts
        // disabled until its validation enables it.
        btAnswer.isEnabled = when (mode) {
            PhoneMode.GP -> validNumberGP
            PhoneMode.External -> validNumberExternal
            PhoneMode.Internal -> false
        }
        // The hidden view keeps its text, so switching modes and back restores what was typed.
        if (mode == PhoneMode.GP) {
            keyboard.setTextView(gp_number)

            phone_number.visibility = View.GONE
            gp_number.visibility = View.VISIBLE

            // A GP number that has not passed validation shows an empty description rather than an
            // old name.
            text_description.text = if (validNumberGP) userName else ""
        } else {
            keyboard.setTextView(phone_number)

            gp_number.visibility = View.GONE
            phone_number.visibility = View.VISIBLE

            text_description.text = country
        }
    }

    private fun configure() {
        // External is never the starting mode; the user reaches it only through btnPhone.
        mode = if (phoneHelper.sipSettings.value is EntitySIPSettings.Enabled) {
            PhoneMode.Internal
        } else {
            PhoneMode.GP
        }

        // The button's click stream is shared so that one click listener feeds the GP, External
        // and Internal dial pipelines at once.
        callClickObs = btAnswer.clicks().share()

        country = null
        userName = null

        // Pressing GP again while it is active re-checks it, so the toggle cannot be switched off;
        // in GP mode backspace shows only once digits follow the prefix.
        btnGP.clicks().subscribe {
            if (mode != PhoneMode.GP) {
                mode = PhoneMode.GP
                applyMode()
                analytics(GAEvent.TOGGLE_PHONE_GP, GACategory.PHONE)

                btnPhone.isChecked = false
                backspace.visibility = if (activeTextView()?.text.toString().trim().length <= prefix.length) View.INVISIBLE else View.VISIBLE
            } else {
                btnGP.isChecked = true
            }
        }
        btnPhone.clicks().subscribe {
            if (mode != PhoneMode.External) {
                mode = PhoneMode.External
                applyMode()
                analytics(GAEvent.TOGGLE_PHONE_EXTERNAL, GACategory.PHONE)

                btnGP.isChecked = false
                // The External text has no prefix, so here backspace hides only when the text is
                // empty.
                backspace.visibility = if (activeTextView()?.text.toString().trim().isEmpty()) View.INVISIBLE else View.VISIBLE
            } else {
                btnPhone.isChecked = true
            }
        }

        // The chain is built only when whenIdle returns a stream, which is why each step after it
        // is null-safe.
        backspace.clicks()
                .whenIdle()?.map { activeTextView()?.text.toString().trim() }
                ?.map { numberBefore: String ->
                    when (mode) {
                        PhoneMode.GP -> {
                            // In GP mode backspace never eats into the prefix. "ZalleTraPhone12"
                            // becomes "ZalleTraPhone1", and "ZalleTraPhone" is left as it is.
                            if (numberBefore.length > prefix.length) StringUtils.substring(numberBefore, 0, -1).trim() else numberBefore
                        }
                        PhoneMode.External,
                        PhoneMode.Internal -> {
                            // Drops the last character with no floor, e.g. "0123" becomes "012";
                            // on an empty text StringUtils.substring returns "", so nothing fails.
                            StringUtils.substring(numberBefore, 0, -1).trim()
                        }
                    }
                }
                ?.subscribe("$TAG.backspace1") { telEnd -> activeTextView()?.setText(telEnd) }
                ?.bind()

        // A long press ignores the current text: GP resets to the bare prefix and the other modes
        // clear to "".
        backspace.longClicks()
                .whenIdle()?.map { activeTextView()?.text.toString().trim() }
                ?.map {
                    when (mode) {
                        PhoneMode.GP -> prefix
                        PhoneMode.External,
                        PhoneMode.Internal -> ""
                    }
                }
                ?.subscribe("$TAG.backspace2") { activeTextView()?.setText(it) }
                ?.bind()
    }

    private fun configureLayout() {
        val c = resources.getColor(R.color.Black)
        val cStroke = resources.getColor(R.color.White_)
        // The toggle labels are Black when selected and White_ otherwise, through one color state
        // list shared by both buttons.
        val d = MSDrawable().selectedColor(c).normalColor(cStroke)
        val colorDest = d.asColorStateList()

        btnGP.setTextColor(colorDest)
        btnPhone.setTextColor(colorDest)

        // Shows the voip state as plain text, one update per state emission.
        voipInterface!!.state.subscribeOnUI(TAG + ".btAnswerEnable") {
            right_warning.text = it.toString()
        }.bind()
    }

    private fun configureGPPhone() {
        // Read once, when setting up; a number equal to the prefix plus this id counts as calling
        // oneself.
        val deviceId = GuestPreferences.get().deviceId

        // Starting from the prefix lets the first text event match the input pattern.
        gp_number.text = prefix

        // Shared so that the correction, validation, backspace and dial subscribers use one text
        // watcher.
        val numberChange = gp_number
                .afterTextChangeEvents()
                .map { it.editable().toString() }
                .share()

        //region Number Callbacks
        gp_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(prefix.length + 4))

        // Text that no longer fits the prefix plus up to four digits gets corrected
        val inputRegex = "$prefix\\d{0,4}".toRegex()
        // With the length filter capping input at the prefix plus four characters, only bad
        // characters or a damaged prefix reach fixNumber, e.g. "ZalleTraPhone12a" is cut back to
        // "ZalleTraPhone12".
        numberChange
                .map { inputRegex.matchEntire(it) }
                .filter { it == null }
                .subscribe(TAG + ".phoneNumber") {
                    gp_number.text = fixNumber()
                }
                .bind()

        // A dialable GP number is exactly the prefix plus four digits, e.g. "ZalleTraPhone0123".
        val validNumberRegex = "$prefix\\d{4}".toRegex()
        // Checks run cheapest first: the format, then the self-call check, then the remote lookup.
        // takeUntil drops a lookup's result once the text changes again, so a late answer cannot
        // overwrite a newer number, and onErrorReturn keeps a failed lookup from ending the
        // stream.
        numberChange
                .flatMap { number ->
                    when {
                        // For example, "ZalleTraPhone012" fails here with no remote call and
                        // leaves the description empty.
                        !validNumberRegex.matches(number) -> Observable.just(Result<Boolean>(InvalidDestinationException()))
                        number == "$prefix$deviceId" -> Observable.just(Result<Boolean>(TryingToCallSelfException()))
                        else -> phoneHelper.validateGPDestination(number)
                                .toObservable()
                                .takeUntil(numberChange)
                                .map { Result(it) }
                                .onErrorReturn { Result(it) }
                    }
                }
                .subscribe(TAG + ".callEnabled") { result ->
                    validNumberGP = result.value ?: false
                    btAnswer.isEnabled = validNumberGP

                    val error = result.error
                    text_description.text = if (validNumberGP && error == null) {
                        // The name comes from Firebase device info for the typed number and stays
                        // null if none is found.
                        userName = Firebase.getDeviceInfo(gp_number.text.toString())?.nameCountryString()
                        userName
                    } else {
                        // The three destination errors from the lookup share one message; an
                        // unknown error shows its own message.
                        when (error) {
                            is InvalidDestinationException -> null
                            is TryingToCallSelfException -> tf(AppTranslationKeys.PHONE_CANT_CALL_YOURSELF)
                            is PhoneHelper.DestinationHasNoUserException,
                            is PhoneHelper.DestinationIsNotSameEntityException,
                            is PhoneHelper.DestinationDoesNotExistException -> tf(AppTranslationKeys.PHONE_CANT_CALL_THIS_GP)
                            null -> null
                            else -> error.message
                        }
                    }
                }
                .bind()

        //endregion

        numberChange
                .map { if (it.length <= prefix.length) View.INVISIBLE else View.VISIBLE }
                .subscribe("$TAG.backspaceVisibility") { backspace.visibility = it }
                .bind()

        //region Call
        voipInterface?.let {
            // Dials only in GP mode and only when the audio permission check returns true.
            // withLatestFrom pairs the click with the most recent GP text, and that text is what
            // gets dialed.
            callClickObs!!
                    .filter { mode == PhoneMode.GP && phoneHelper.askForAudioPermissionIfNeeded(phoneActivity as Activity, false) }
                    .whenIdle()
                    ?.withLatestFrom(numberChange) { idle, number -> Pair(idle, number) }
                    ?.subscribe("$TAG.dial") {
                        it.first.dial(ContactNumber(ContactType.ZalleTraPhone, it.second, phoneHelper!!.formatNumber(it.second), null))
                                .logSubscribe(TAG, "Dial")
                                .logDispose(TAG, "Dial")
                                .subscribe(logSuccess(TAG, "Dial"), logError(TAG, "Dial"))
                                .bind()
                        analytics(GAEvent.CALL_GP, GACategory.PHONE)
                    }?.bind()
        }
        //endregion
    }

    private fun configureExternalPhone() {
        // Starts empty, unlike GP, because external numbers have no prefix.
        phone_number.text = ""

        // distinctUntilChanged stops the reformatting below from setting off a second identical
        // round of processing.
        val numberChange = phone_number
                .afterTextChangeEvents()
                .map { it.editable().toString() }
                .distinctUntilChanged()
                .share()

        // A parse failure is replaced by details built from the raw text, so the subscribers still
        // get a value for that text.
        val phoneDetails = numberChange
                .map { phoneHelper.parseNumber(it) }
                .onErrorReturn { PhoneHelper.PhoneNumberDetails(phone_number.text.toString()) }
                .distinctUntilChanged()
                .share()

        // Writes the formatted number back only in External mode, and only when it differs from
        // the shown text and is not the literal "null", which would otherwise loop or show that
        // word.
        phoneDetails.unwrap()
                .filter { mode == PhoneMode.External && it.formattedNumber != phone_number.text && it.formattedNumber != "null" }
                .subscribe(TAG + ".phoneNumber") { phone_number.text = it.formattedNumber }
                .bind()

        phoneDetails.subscribe(TAG + ".numberDescription") {
            // An error while parsing gives no description, which clears both the stored country
            // and the description.
            country = it?.description
            if (mode == PhoneMode.External) text_description.text = country
        }.bind()

        // Unlike GP and Internal, this path does not ask for the audio permission before dialing.
        callClickObs!!
                .filter { mode == PhoneMode.External }
                .whenIdle()
                ?.withLatestFrom(numberChange) { idle, number -> Pair(idle, number) }
                ?.subscribe(TAG + ".PhoneExternal:Call") {
                    if (voipInterface != null) {
                        it.first.dial(ContactNumber(ContactType.External, it.second, phoneHelper!!.formatNumber(it.second), null))
                                .logSubscribe(TAG, "Dial")
                                .logDispose(TAG, "Dial")
                                .subscribe(logSuccess(TAG, "Dial"), logError(TAG, "Dial"))
                                .bind()
                    }
                    analytics(GAEvent.CALL_NUMBER, GACategory.PHONE)
                }?.bind()

        numberChange
                .map { if (it.isEmpty()) View.INVISIBLE else View.VISIBLE }
                .subscribe("$TAG.backspaceVisibility") { backspace.visibility = it }
                .bind()

        numberChange
                .subscribe {
                    // The flag is kept up to date in every mode, but it drives the button only
                    // while External is active; applyMode uses it on a later switch.
                    validNumberExternal = validatePhone(it)
                    if (mode == PhoneMode.External) btAnswer.isEnabled = validNumberExternal
                }
                .bind()
    }

    private fun configureInternalPhone() {
        // Internal is set only in configure, so when the starting mode is not Internal this wiring
        // could never be used.
        if (mode != PhoneMode.Internal) return

        phone_number.text = ""

        val numberChange = phone_number
                .afterTextChangeEvents()
                .map { it.editable().toString() }
                .distinctUntilChanged()
                .share()

        numberChange
                .map { if (it.isEmpty()) View.INVISIBLE else View.VISIBLE }
                .subscribe("$TAG.backspaceVisibility") {
                    backspace.visibility = it
                }
                .bind()

        // combineLatest waits for both a text value and a call state. A number needs at least two
        // characters, e.g. "5" keeps the button disabled while "55" enables it, and only while the
        // call state is Idle.
        Observables.combineLatest(numberChange,
                voipInterface!!.state.map { it is CallState.Idle })
                .subscribeOnUI("$TAG.btAnswerEnable") { (number, stateIsIdle) ->
                    validNumberInternal = number.length > 1
                    val isCallEnabled = validNumberInternal && stateIsIdle
                    if (mode == PhoneMode.Internal) btAnswer.isEnabled = isCallEnabled
                    Log.d(TAG, "Call Button should be enabled: $isCallEnabled.")
                }
                .bind()

        //region Call
        callClickObs!!
                .filter { mode == PhoneMode.Internal && phoneHelper.askForAudioPermissionIfNeeded(phoneActivity as Activity, true) }
                .whenIdle()
                ?.withLatestFrom(numberChange) { idle, number -> Pair(idle, number) }
                ?.subscribe(TAG + ".PhoneExternal:Call") {
                    voipInterface?.let {
                        Log.d("trying to make Internal Call")
                    }
                    // The typed text is handed to phoneHelper to build the contact, with no
                    // formatting step.
                    voipInterface!!.dial(phoneHelper!!.InternalContact(it.second))
                            .logSubscribe(TAG, "Dial")
                            .logDispose(TAG, "Dial")
                            .subscribe(logSuccess(TAG, "Dial"), logError(TAG, "Dial"))
                            .bind()
                    analytics(GAEvent.CALL_NUMBER, GACategory.PHONE)
                }?.bind()
        //endregion
    }

    private fun configureCallTime() {
        phoneHelper?.let {
            // While time remains, the label shows the formatted time and the call button is
            // visible, though the label is hidden in Internal mode. When time runs out, the call
            // button is hidden and the expired message takes its place.
            it.timeRemainingObs.subscribeOnUI(TAG + ".timeRemaining") { time ->
                if (time.canCall) {
                    time_remaining.visibility = if (mode != PhoneMode.Internal) View.VISIBLE else View.GONE
                    time_remaining.text = callTimeLabel.replace("%time%", time.formattedRemainingCallTime)
                    btAnswer.visibility = View.VISIBLE
                    expired.visibility = View.GONE
                } else {
                    time_remaining.visibility = View.GONE
                    btAnswer.visibility = View.GONE
                    expired.text = tf(AppTranslationKeys.CALL_TIME_EXPIRED)
                    expired.visibility = View.VISIBLE
                }
            }.bind()

            // Tapping either the remaining-time label or the expired message opens the same
            // call-time dialog.
            Observable.merge(time_remaining.clicks(), expired.clicks())
                    .subscribe(TAG + ".timeRemaining2") { phoneHelper.showCallTimeDialog(phoneActivity as Activity) }
                    .bind()
        }
    }

    /**
     * With a null default region, libphonenumber accepts only numbers in international form, e.g.
     * "+14155552671"; a number with no leading "+" throws NumberParseException and the method
     * returns false.
     */
    private fun validatePhone(phone: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            val phoneNumber = phoneUtil.parse(phone, null)
            phoneUtil.isValidNumber(phoneNumber)
        } catch (e: NumberParseException) {
            System.err.println("NumberParseException was thrown: " + e.toString())
            false
        }
    }

    /**
     * Set by applyMode through keyboard.setTextView, so backspace and long press always edit the
     * view of the current mode.
     */
    private fun activeTextView() = keyboard.textView

    /**
     * Starts true but is always recomputed before use, and applyMode does not read it; Internal
     * enables the button only through its combineLatest subscriber.
     */
    private var validNumberInternal: Boolean = true

    private var validNumberExternal: Boolean = false

    private var validNumberGP: Boolean = false

    enum class PhoneMode {
        GP, External, Internal
    }
}
