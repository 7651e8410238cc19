/*
 * Backs the phone screens with four services that share one GuestPreferences instance: a call-time
 * countdown, destination checks, a call log and phone-number parsing. The countdown adds elapsed
 * milliseconds to the stored used time on each tick. It pairs that total with the daily allowance
 * from settings and pushes a RemainingTime into timeRemainingObs, so startCountdown and
 * stopCountdown must bracket each call. Destination checks combine a format regex, a self-call
 * test, connectivity and a Firebase read of devices/<id>/keys into one Result. The contact
 * builders turn raw input into ContactNumber values, with libphonenumber parsing and the country
 * table below as a fallback for region names.
 */
package com.zalletra.voip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity

import com.renleren.utils.Log
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import com.zalletra.Firebase
import com.zalletra.FirebaseSettings
import com.zalletra.GuestPreferences
import com.zalletra.NetworkObservable
import com.zalletra.Result
import com.zalletra.Settings
import com.zalletra.debugLog
import com.zalletra.telephonyManager
import com.zalletra.trimToNull
import com.zalletra.ui.PhoneKeypadFragment
import com.zalletra.ui.UsedCallTimeDialog
import com.jakewharton.rx.replayingShare

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.io.FilenameFilter
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.StringUtils

/**
 * Keeps per-instance state: the countdown subscription, the call log manager built on first use
 * and the country code read from the telephony service when the object is built.
 */
class PhoneHelper(val context: Context) : IPhoneHelper {
    companion object {
        val TAG: String = PhoneHelper::class.java.simpleName

        // "<ISO region>,<calling code> " pairs
        val countryCodes = "AF,93 AL,355 DZ,213 AD,376 AO,244 AQ,672 AR,54 AM,374 AW,297 AU,61 AT,43 AZ,994 BH,973 BD,880 BY,375 BE,32 BZ,501 BJ,229 BT,975 BO,591 BA,387 BW,267 BR,55 BN,673 BG,359 BF,226 MM,95 BI,257 KH,855 CM,237 CA,1 CV,238 CF,236 TD,235 CL,56 CN,86 CX,61 CC,61 CO,57 KM,269 CG,242 CD,243 CK,682 CR,506 HR,385 CU,53 CY,357 CZ,420 DK,45 DJ,253 TL,670 EC,593 EG,20 SV,503 GQ,240 ER,291 EE,372 ET,251 FK,500 FO,298 FJ,679 FI,358 FR,33 PF,689 GA,241 GM,220 GE,995 DE,49 GH,233 GI,350 GR,30 GL,299 GT,502 GN,224 GW,245 GY,592 HT,509 HN,504 HK,852 HU,36 IN,91 ID,62 IR,98 IQ,964 IE,353 IM,44 IL,972 IT,39 CI,225 JP,81 JO,962 KZ,7 KE,254 KI,686 KW,965 KG,996 LA,856 LV,371 LB,961 LS,266 LR,231 LY,218 LI,423 LT,370 LU,352 MO,853 MK,389 MG,261 MW,265 MY,60 MV,960 ML,223 MT,356 MH,692 MR,222 MU,230 YT,262 MX,52 FM,691 MD,373 MC,377 MN,976 ME,382 MA,212 MZ,258 NA,264 NR,674 NP,977 NL,31 AN,599 NC,687 NZ,64 NI,505 NE,227 NG,234 NU,683 KP,850 NO,47 OM,968 PK,92 PW,680 PA,507 PG,675 PY,595 PE,51 PH,63 PN,870 PL,48 PT,351 PR,1 QA,974 RO,40 RU,7 RW,250 BL,590 WS,685 SM,378 ST,239 SA,966 SN,221 RS,381 SC,248 SL,232 SG,65 SK,421 SI,386 SB,677 SO,252 ZA,27 KR,82 ES,34 LK,94 SH,290 PM,508 SD,249 SR,597 SZ,268 SE,46 CH,41 SY,963 TW,886 TJ,992 TZ,255 TH,66 TG,228 TK,690 TO,676 TN,216 TR,90 TM,993 TV,688 AE,971 UG,256 GB,44 UA,380 UY,598 US,1 UZ,998 VU,678 VA,39 VE,58 VN,84 WF,681 YE,967 ZM,260 ZW,263 "

        /**
         * Deletes the files in the app's files directory whose names match the pattern, which
         * covers the logs of every app id and not just the current one; a null listing makes this
         * do nothing.
         */
        fun clearCallLogs(context: Context) {
            val regex = Regex("calllog-\\d+.json")
            context.filesDir.listFiles(FilenameFilter { _, name -> regex.matches(name) })?.forEach { it.delete() }
        }
    }

    /**
     * One preferences store supplies the device id, the used call time and the app id read
     * elsewhere in this class.
     */
    val guestPreferences = GuestPreferences.get()

    override val deviceId: String?
        get() = guestPreferences.deviceId

    private val firebase by lazy { Firebase.subj }

    override val fcmToken: BehaviorSubject<String>
        get() = GuestPreferences.fcmToken

    /**
     * Starts as Disabled, and stays so until something emits a new value.
     */
    override val sipSettings: BehaviorSubject<EntitySIPSettings> = BehaviorSubject.createDefault(EntitySIPSettings.Disabled)

    // callTime Enforcer -------------------

    /** The entity's settings: the daily call-time allowance, and the voice engines' (PhoneActivity). */
    val settings: Observable<Settings> = FirebaseSettings().settingsSubject

    /**
     * Converts the daily allowance to milliseconds, so maxDailyCallTimeMins 30 gives 1,800,000; it
     * emits again whenever settings emit.
     */
    private val initialTotalTimeMillis: Observable<Long> = settings.map { TimeUnit.MINUTES.toMillis(it.maxDailyCallTimeMins) }

    /**
     * Stored total of call time used, where a missing value reads as 0; every write goes straight
     * to guestPreferences, so the total carries across countdowns.
     */
    private var usedCallTimeMillis: Long
        get() = guestPreferences.usedCallTimeMillis ?: 0
        set(value) {
            guestPreferences.usedCallTimeMillis = value
        }

    /**
     * A leftover subscription is logged with a stack trace and disposed, so two timers never add
     * time to the same total.
     */
    override fun startCountdown() {
        if (countDownDisposable != null) {
            Log.w(TAG, "countDownDisposable is not cleared!", RuntimeException("countDownDisposable is not cleared!"))
            countDownDisposable?.dispose()
        }
        // interval(3, 1) first ticks after 3 s and then every second, and timeInterval measures
        // the gap since the previous emission. skip(1) drops the first gap, which spans the 3 s
        // delay, so each later tick adds about 1000 ms. withLatestFrom drops ticks until the
        // allowance has emitted at least once.
        countDownDisposable = (Observable.interval(3, 1, TimeUnit.SECONDS).timeInterval().skip(1).map { usedCallTimeMillis += it.time(TimeUnit.MILLISECONDS); usedCallTimeMillis
        }).debugLog(TAG, "usedCallTimeMillis")
                .withLatestFrom(initialTotalTimeMillis) { used, initial -> RemainingTime(
                        used,
                        initial
                )
                }
                .subscribe { timeRemainingObs.onNext(it) }
    }

    class NoRemainingTime() : RuntimeException("No time remaining")


    /**
     * Holds the latest RemainingTime, fed by updateTimeRemaining and by each countdown tick.
     */
    override val timeRemainingObs: BehaviorSubject<RemainingTime> = BehaviorSubject.create()
    private var countDownDisposable: Disposable? = null

    /**
     * Disposing only stops further additions; the time already stored stays, so the next
     * startCountdown continues from it. Setting the field to null keeps startCountdown from
     * logging a leftover.
     */
    override fun stopCountdown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    /**
     * Init blocks run in declaration order, and every member updateTimeRemaining uses is declared
     * above this block, so all of them are set by now.
     */
    init {
        updateTimeRemaining()
    }

    /**
     * Takes one allowance value and pairs it with the used time stored at that moment; later
     * settings changes do not trigger this again.
     */
    fun updateTimeRemaining() {
        // Emits once the entity's settings are read, at once after that.
        initialTotalTimeMillis.firstOrError().subscribe { it ->
            timeRemainingObs.onNext(RemainingTime(usedCallTimeMillis, it))
        }
    }

    // ---------------------

    fun  askForAudioPermissionIfNeeded(activity: Activity, sipEnabled:Boolean = false): Boolean {
        // With SIP, audio, storage, the SIP permission and camera are requested as one set;
        // otherwise only audio is requested.
        val perms = if (sipEnabled) {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.USE_SIP",
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        }
        // The grant results come back to the activity's onRequestPermissionsResult under this
        // request code.
        val permissionsToRequestCode = 150
        // If any one permission is missing, the whole set is requested again.
        if (!hasPermissions(activity, *perms)) {
            ActivityCompat.requestPermissions(activity,
                    perms,
                    permissionsToRequestCode)
            // Returns false right after asking, because the grant arrives later; the caller has to
            // act again once the result is in.
            return false
        }
        return true
    }

    /**
     * True only if every listed permission is granted; an empty list gives true.
     */
    private fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        permissions.forEach {
            if (ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * Errors raised by destinationClientIsValid; validateZalleTraPhoneCall hands them to callers
     * inside a Result rather than throwing.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    class DestinationIsNotSameEntityException() : Exception("Destination is not same entity")
    class DestinationDoesNotExistException() : Exception("Destination does not exist")
    class DestinationHasNoUserException() : Exception("Destination has no user")
    class NoInternetException() : Exception("No Internet")


    /**
     * Goes through parseNumber, so input that cannot be parsed comes back unchanged and an empty
     * string gives an empty string.
     */
    fun formatNumber(number: String): String {
        return parseNumber(number).formattedNumber ?: throw IllegalStateException("Number '$number' is invalid")
    }


    /**
     * matches() needs the whole string, which is "ZalleTraPhone" followed by exactly four digits.
     */
    private val onCallValidationRegex = Regex("ZalleTraPhone\\d{4}")
//    Validates that call is valid
    override fun validateZalleTraPhoneCall(destination: String): Observable<Result<Boolean>> {

//        check if destination is valid format
        val destinationIsValidFormat = Observable.just(destination).map {
            // For example "ZalleTraPhone0042" passes, while "ZalleTraPhone42" and
            // "client:ZalleTraPhone0042" fail.
            if (!it.matches(onCallValidationRegex)) throw PhoneKeypadFragment.InvalidDestinationException()
            true
        }

//        check if destination is not deviceId
        val phoneNumberIsNotDeviceId = Observable.just(destination).map {
            // A null deviceId never equals a destination, so the self-call check passes in that
            // case.
            if (it == deviceId) throw PhoneKeypadFragment.TryingToCallSelfException()
            true
        }

//        check if such client is valid
        val clientIsValid = destinationClientIsValid(destination)

        // combineLatest emits only after all three sources have emitted. The first error from any
        // of them ends the stream, and onErrorReturn turns it into a Result carrying that error.
        // Later emissions can only come from the connectivity and Firebase streams, since the
        // first two sources emit once.
        return Observables.combineLatest(
                destinationIsValidFormat, phoneNumberIsNotDeviceId, clientIsValid) { a, b, c -> a && b && c }
                .map { Result(it) }
                .onErrorReturn { Log.i(TAG, "Can't call: $it"); Result(it) }
    }

    /** A room phone the keypad may dial: true, or the reason it may not as the error. */
    fun validateGPDestination(destination: String): Single<Boolean> = validateZalleTraPhoneCall(destination)
            .firstOrError()
            .map { r -> r.error?.let { throw it }; r.value == true }

    /** The used-time dialog of the keypad shown in [activity]. */
    fun showCallTimeDialog(activity: Activity) {
        // Looks at top-level fragments and their direct children only, and shows nothing if no
        // PhoneKeypadFragment is found; the cast throws for an activity that is not a
        // FragmentActivity.
        val fragments = (activity as FragmentActivity).supportFragmentManager.fragments
        (fragments + fragments.flatMap { it.childFragmentManager.fragments })
                .filterIsInstance<PhoneKeypadFragment>().firstOrNull()
                ?.let { UsedCallTimeDialog(it)(Unit) }
    }

    /**
     * Builds a stream that is true while the destination's keys node exists, belongs to this app
     * id and the device is online; each failed check ends it with its own exception.
     */
    fun destinationClientIsValid(destination: String): Observable<Boolean> {
        // Check Internet
        val hasInternet = NetworkObservable.internetConnectionObservable.map {
            // A false connectivity value becomes NoInternetException.
            if (!it) throw NoInternetException()
            true
        }

        // If such destination UId exists in DB
        val clientIsValidObservable = "devices/$destination/keys".let { path ->
            firebase.toObservable().flatMap { it.getFreshValueObs(path) }.replayingShare().let { destinationData ->
                val userExists = destinationData.map {
                    // A missing keys node fails with DestinationDoesNotExistException.
                    if (!it.exists()) throw DestinationDoesNotExistException()
                    true
                }

                // If such device is from same entity...
                val sameEntityObservable = destinationData.flatMap {
                    // The entity child must be a String; any other type, or no value at all, fails
                    // as not the same entity.
                    it.child("entity").value.let { it as? String }?.let { Observable.just(it) } ?: Observable.error<String>(DestinationIsNotSameEntityException())
                }.debugLog("firebase $path/entity").map {
                    // Only the part before the first colon is compared, so "12:abc" gives 12,
                    // which is then checked against guestPreferences.appId. A non-numeric prefix
                    // makes toInt throw NumberFormatException, which also ends the stream.
                    it.split(":")[0]
                }.map {
                    it.toInt() == guestPreferences.appId
                }.map { if (!it) throw DestinationIsNotSameEntityException(); it }


                // If is connected to a user...
                val userObservable = destinationData.map {
                    it.child("user_id").value.let { it as? Long }?.toString()
                        ?: it.child("user_id").value.let { it as? String }
                        ?: it.child("user-id").value.let { it as? String } ?: ""
                }.debugLog("firebase $path/user_id").map {
                    it.isNotBlank()
                }.map { if (!it) throw DestinationHasNoUserException(); it }



                // replayingShare lets the existence and entity checks share one Firebase
                // subscription. The result is true once connectivity, existence and same-entity
                // checks have each emitted.
                Observables.combineLatest(hasInternet.toObservable(), userExists, sameEntityObservable) { a, b, c -> a && b && c }
            }
        }

        return clientIsValidObservable
    }

    // --------------------------
    // Call Log Manager
    // --------------------------

    var log: CallLogEntry? = null

    /**
     * Receives whatever the current manager's observable emits, and also the new manager after
     * clearCallLog.
     */
    val callLogSubj: BehaviorSubject<CallLogManager> = BehaviorSubject.create()
    /**
     * The file name uses the app id read on each access, and matches the pattern clearCallLogs
     * deletes.
     */
    private val callLogFile:File get() =File(context.filesDir, "calllog-${GuestPreferences.get().appId}.json")
    private var callLogVar: CallLogManager? = null
    /**
     * Builds the manager on first use and caches it, so the forwarding subscription is set up once
     * for each manager.
     */
    fun getCallLog():CallLogManager = callLogVar ?:
        CallLogManager(callLogFile).apply {
        this.observable.subscribe { callLogSubj.onNext(it) }
        callLogVar = this
    }

    /**
     * Gives the property getter the JVM name callLogManager, which keeps it from clashing with the
     * getCallLog function on the JVM.
     */
    @get:JvmName("callLogManager")
    val callLog: CallLogManager get() = getCallLog()

    fun clearCallLog(){
        // The manager's stream is completed before the subject gets the new manager, so the
        // forwarding subscription ends first.
        callLogVar?.observable?.onComplete()
        // With the cache empty, getCallLog builds a fresh manager for the same file, and that
        // manager is pushed to callLogSubj.
        callLogVar = null
        callLogSubj.onNext(getCallLog())
    }

    override fun missedCallEvent(call: CallLogEntry, generateAlert: Boolean?) {
        // Only an explicit true raises an alert; false and null both record the call without one.
        when (generateAlert) {
            true -> getCallLog().addMissedCallAndAlert(context, call.contact)
            else -> getCallLog().addMissedCall(call.contact)
        }
    }

    override fun pickedUpCallEvent(call: CallLogEntry) {
        // A picked-up call is stored as the whole entry, while a missed call records only its
        // contact.
        getCallLog().add(call)
    }

    // --------------------------
    // Phone Number Util
    // --------------------------

    val telephony = context.telephonyManager()
    /**
     * The SIM ISO is used only when the network ISO is null; a blank result defaults to "PT", and
     * "pt" becomes "PT".
     */
    val countryCode: String = telephony.let { it.networkCountryIso ?: it.simCountryIso }.takeIf { !it.isNullOrBlank() }?.toUpperCase() ?: "PT"
    private var phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    private var phoneGeocoder: PhoneNumberOfflineGeocoder = PhoneNumberOfflineGeocoder.getInstance()


    /**
     * Captures 1 to 3 digits after a + or 00 found anywhere in the string, so "+351912..." gives
     * "351" and "+4420..." gives "442".
     */
    val countryCodeMatcher by lazy { Regex("(?:\\+|00)(\\d{1,3})") }

    /**
     * The trailing space in the pattern keeps 35 from matching 351. singleOrNull gives null both
     * for a code with no entry and for a code shared by several regions, such as 1 or 7.
     */
    fun localeForCountryCode(countryCode: Int): Locale? = countryCodes
            .let { Regex("""(\w+),$countryCode """).findAll(it).singleOrNull() }
            ?.let { Locale("", it.groupValues[1]) }

    /**
     * Empty input gives the shared empty details, and input containing "sip" is shown by its SIP
     * display name with no region. Other input is parsed with the device country as the default
     * region. On a parse failure the raw number is kept with the exception, and the description is
     * the country found from a +/00 prefix, or empty if none is found.
     */
    fun parseNumber(number: String): PhoneNumberDetails =
            when {
                number.isEmpty() -> emptyPhoneNumber
                number.contains("sip") -> PhoneNumberDetails(getSipDisplayNumber(number))
                else -> try {
                    phoneNumberUtil.parse(number, countryCode).let { pn ->
                        val region = getPhoneRegion(pn, countryCode)
                        val formatted = phoneNumberUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                        Log.i(TAG, "$pn / $region")
                        PhoneNumberDetails(formatted, region)
                    }
                } catch (e: NumberParseException) {
                    e.message?.let { Log.w(TAG, it) }

                    findACountryCode(number)?.let {
                        PhoneNumberDetails(number, it.displayCountry, e)
                    } ?: PhoneNumberDetails(number, "", e)
                }
            }

    private fun findACountryCode(number: String): Locale? {
        // Drops one trailing digit per call until one region matches. For example "420" gives CZ
        // at once, while "335" has no entry and becomes "33", which gives FR. Shared prefixes are
        // pinned first, since the table gives null for them.
        fun lookup(possibleCountryCode: String): Locale? {
            if (possibleCountryCode.isEmpty()) return null
            if (possibleCountryCode.startsWith("1")) return null // 1 is shared by several countries
            if (possibleCountryCode.startsWith("44")) return Locale.UK // 44 is shared with IM
            if (possibleCountryCode.startsWith("39")) return Locale.ITALY // 39 is shared with VA
            if (possibleCountryCode.startsWith("61")) return Locale("", "AU") // 61 is shared with CX and CC
            return localeForCountryCode(possibleCountryCode.toInt()) ?: lookup(StringUtils.substring(possibleCountryCode, 0, -1))
        }

        return countryCodeMatcher.find(number)?.let {
            lookup(it.groupValues[1])
        }
    }

    /**
     * Compares the geocoder's description with and without the user's region. If both are empty it
     * uses the country name from the table in the default locale. If they are equal it returns one
     * of them, and otherwise it joins both with a comma.
     */
    private fun getPhoneRegion(phoneNumber: Phonenumber.PhoneNumber, userRegion: String): String {
        val displayLanguage = Locale.getDefault()

        // Number Location
        val phoneNumberRegion = phoneGeocoder.getDescriptionForNumber(phoneNumber, displayLanguage);

        // Possible Location
        val phoneNumberPossibleRegion = phoneGeocoder.getDescriptionForNumber(phoneNumber, displayLanguage, userRegion);

        return when {
            phoneNumberRegion.isEmpty() && phoneNumberPossibleRegion.isEmpty() -> localeForCountryCode(phoneNumber.countryCode)?.getDisplayCountry(displayLanguage) ?: ""
            phoneNumberRegion == phoneNumberPossibleRegion -> phoneNumberPossibleRegion
            else -> "$phoneNumberRegion, $phoneNumberPossibleRegion"
        }
    }

    private val emptyPhoneNumber: PhoneNumberDetails = PhoneNumberDetails("", "")

    /**
     * error is set only when parsing failed, and formattedNumber then holds the input unchanged.
     */
    data class PhoneNumberDetails(val formattedNumber: String, val description: String? = null, val error: NumberParseException? = null)

    private val sipRegex = """(?:"(.*)"\s?)?<sip:(.*?)(?:@.*)?>""".toRegex()

    /**
     * Any other form, such as three digits or "client:" without ZalleTraPhone, throws
     * InvalidContactNumberFormat; nothing after the prefix is checked.
     */
    override fun ZalleTraPhoneContact(deviceId: String, tag: ContactTag?): ContactNumber {
        val deviceIdWithPrefix: String
        val deviceIdWithoutPrefix: String

        // The prefixed form is checked first because it also contains "ZalleTraPhone". Four bare
        // digits such as "1234" become "client:ZalleTraPhone1234" and "ZalleTraPhone1234".
        when {
            deviceId.startsWith("client:ZalleTraPhone") -> {
                deviceIdWithPrefix = deviceId
                deviceIdWithoutPrefix = deviceId.removePrefix("client:")
            }
            deviceId.startsWith("ZalleTraPhone") -> {
                deviceIdWithPrefix = "client:$deviceId"
                deviceIdWithoutPrefix = deviceId
            }
            deviceId.matches("\\d\\d\\d\\d".toRegex()) -> {
                deviceIdWithPrefix = "client:ZalleTraPhone$deviceId"
                deviceIdWithoutPrefix = "ZalleTraPhone$deviceId"
            }
            else -> throw InvalidContactNumberFormat("Can't create a ZalleTraPhone number from '$deviceId'!")
        }
        return ContactNumber(ContactType.ZalleTraPhone, deviceIdWithPrefix, deviceIdWithoutPrefix, tag)
    }

    /**
     * Only a parse failure is rejected, so an empty string or a SIP address passes. The raw input
     * and its formatted form are both kept.
     */
    override fun ExternalContact(rawNumber: String, tag: ContactTag?): ContactNumber {
        val parsed = parseNumber(rawNumber)

        val error = parsed.error

        if (error != null) throw InvalidContactNumberFormat("Failed to parse as external rawNumber '$rawNumber'.", error)

        return ContactNumber(ContactType.External, rawNumber, parsed.formattedNumber, tag)
    }

    override fun InternalContact(number: String, tag: ContactTag?): ContactNumber {
        // After drop(1), this[0] is the display name and this[1] the SIP user. A full SIP address
        // with a non-empty user is kept as given and shown by its name, or by the user when
        // trimToNull gives null for the name.
        sipRegex.matchEntire(number)?.run {
            groupValues.drop(1).run {
                if (this[1].isNotEmpty()) {
                    return ContactNumber(ContactType.Internal, number, this[0].trimToNull() ?: this[1], tag)
                }
            }
        }

        // Bare digits are wrapped, so "201" becomes "201" <sip:201>; any other input, including an
        // empty string, throws.
        val isDigits = number.isNotEmpty() && number.all(Character::isDigit)

        if (!isDigits) throw InvalidContactNumberFormat("Can't parse '$number' into an Internal Contact!")

        return ContactNumber(ContactType.Internal, """"$number" <sip:$number>""", number, tag)
    }

    /**
     * Strings that are not a full SIP address come back unchanged; when trimToNull gives null for
     * the name, the user part is shown instead.
     */
    override fun getSipDisplayNumber(number: String): String {
        val match = sipRegex.matchEntire(number) ?: return number
        return match.groupValues[1].trimToNull() ?: match.groupValues[2]
    }

    /**
     * Passes this helper to ContactNumber.deserialize, and any Throwable it raises propagates to
     * the caller.
     */
    @Throws(Throwable::class)
    fun deserializeContactNumber(string: String): ContactNumber = ContactNumber.deserialize(string, this)
}
