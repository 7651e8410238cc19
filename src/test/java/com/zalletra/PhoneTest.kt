/*
 * Drives the main screen's Phone tab under Robolectric against the test backend, the Twilio Voice
 * calls and the simulated SIP stack. Each test starts from phone(), which grants the needed
 * permissions, reports a validated network, opens the signed-in screen and waits until the active
 * engine is idle. The helpers then tap keypad keys, press the call button and read views, the call
 * log and notifications. Calls end through hangUp(), which waits for a connection and then for the
 * overlay and the Disconnectable state to clear. Tests that count time swap in a TestScheduler and
 * restore the computation scheduler in finally.
 */
package com.zalletra

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.support.v4.app.FragmentTabHost
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.twilio.voice.Voice
import com.zalletra.fcm.MyFirebaseMessagingService
import com.zalletra.guestuhost.R
import com.zalletra.voip.CallLogType
import com.zalletra.voip.CallState
import com.zalletra.voip.CallTimeResetService
import com.zalletra.voip.ConfirmCallDialogActivity
import com.zalletra.voip.ContactType
import com.zalletra.voip.MultiVoip
import com.zalletra.voip.PhoneActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.zalletra.guest.twilio.TwilioRegistration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Issue 6: the Phone tab, calls over Twilio and SIP, the call log and the daily allowance. */
class PhoneTest : AppTest() {

    /**
     * Looked up on every use instead of stored, so it is always the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by phone(); every view helper below reads from it, so each test must call phone() before
     * using them.
     */
    private lateinit var a: PhoneActivity

    /** The main screen on its Phone tab as a device has it: audio permissions, a validated network. */
    private fun phone(sip: Boolean = false, allowanceMins: Int? = null): PhoneActivity {
        // Granted before the screen is created, so any permission check it makes on start already
        // sees them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.USE_SIP)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network gets both INTERNET and VALIDATED, so it reads as connected and
        // validated wherever the app inspects its capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // The block writes per-entity settings into the Firebase database: SIP turned on with a
        // host when sip is true, and a daily allowance in minutes when one is given; with the
        // defaults it writes nothing.
        a = signedInMainScreen {
            if (sip) FirebaseDatabase.getInstance().getReference("settings/entity-42/sip")
                    .setValue(mapOf("enabled" to true, "host" to "sip.hotel-aurora.example"))
            allowanceMins?.let { FirebaseDatabase.getInstance().getReference("settings/entity-42/max-daily-call-time-mins").setValue(it) }
        }
        // With SIP on, the SIP engine must reach Idle, otherwise the Twilio engine must; tests
        // only begin from an idle engine.
        waitFor { state(if (sip) sipEngine else twilio) is CallState.Idle }
        return a
    }

    /**
     * The cast throws if the screen holds any other VoipInterface; twilio and sipEngine below read
     * the two engines that MultiVoip holds.
     */
    private val voip get() = a.voipInterface as MultiVoip
    private val twilio get() = voip.twilio
    private val sipEngine get() = voip.sip
    /**
     * blockingFirst blocks until the state stream emits and returns that first item.
     */
    private fun state(engine: com.zalletra.voip.VoipInterface) = engine.state.blockingFirst()
    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun visible(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * Each key of the custom keyboard carries its character as its tag, so "0101" clicks the keys
     * 0, 1, 0 and 1 in that order.
     */
    private fun keys(digits: String) = digits.forEach { v<CFNumberKeyboard>(R.id.keyboard).findViewWithTag<View>("$it").performClick() }
    /**
     * The in-call overlay is taken as the hang-up button's grandparent, so this depends on that
     * nesting in the layout.
     */
    private fun overlay() = v<View>(R.id.hangup_action_fab).parent.parent as View
    /**
     * Like keys(), but searching inside the overlay, whose keypad shares the R.id.keyboard id with
     * the dial keypad; searching from the overlay picks the in-call one.
     */
    private fun inCallKeys(digits: String) = digits.forEach {
        overlay().findViewById<View>(R.id.keyboard).findViewWithTag<View>("$it").performClick()
    }
    /**
     * A click on a disabled button does nothing, so the helper waits until the button is enabled
     * and only then clicks it.
     */
    private fun callButton() = v<View>(R.id.btAnswer).also { waitFor { it.isEnabled } }.performClick()
    private fun inCall() = overlay().visibility == View.VISIBLE
    /**
     * Depth-first search for the first EditText in a view tree, returning null when there is none;
     * used to reach a dialog's input field.
     */
    private fun View.editText(): EditText? = this as? EditText
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
    /** The next activity the app started that [wanted] picks (earlier ones are dropped). */
    private fun started(wanted: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        // generateSequence pulls started activities until the queue returns null, and firstOrNull
        // stops at the first match. Non-matching intents taken before it are consumed and lost,
        // and the poll repeats until a match arrives.
        waitFor { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(wanted); found != null }
        return found!!
    }
    /**
     * onNewIntent is protected on Activity, so it is called by reflection, handing the intent to
     * the running screen as a new intent.
     */
    private fun deliver(intent: Intent) = ReflectionHelpers.callInstanceMethod<Unit>(a, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
    /**
     * New entries are appended, so the newest call is the log's last element.
     */
    private fun lastLog() = a.phoneHelper.callLog.last()
    /** Missed-call notifications: a rejected call is logged as missed without one. */
    private fun missedCallAlerts() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .count { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)?.startsWith(tf(AppTranslationKeys.MISSED_CALL_FROM).substringBefore("XXX")) == true }
    private fun hangUp() {
        // Waiting for Connected first makes the hang-up click end a live call, not one still being
        // set up.
        waitFor { state(voip) is CallState.Connected }
        v<View>(R.id.hangup_action_fab).performClick()
        // Both the overlay and the engine must leave the Disconnectable states before the test
        // goes on, so the next call starts from a settled engine.
        waitFor { !inCall() && state(voip) !is CallState.Disconnectable }
    }

    @Test
    fun roomPhoneAndOutsideNumberOverTwilio() {
        phone()
        // the push token the engines register with is this install's, which the app learns at its start
        assertEquals(FirebaseMessaging.getInstance().token.result, GuestPreferences.fcmToken.value)
        // phone() has already fetched a Twilio access token for this phone and stored it in the
        // guest preferences.
        assertTrue(GuestPreferences.get().twilioAccessToken!!.startsWith("twilio-access-token:ZalleTraPhone9001"))
        // On Twilio the keypad opens in room-phone mode: the room field shows and the
        // outside-number field is hidden.
        assertTrue(visible(R.id.gp_number) && !visible(R.id.phone_number))
        keys("0101")
        // Typing a room number makes the screen look the contact up and show its name and country
        // before any call is placed.
        waitFor { text(R.id.text_description) == "Anna Berg, Sweden" }
        callButton()
        waitFor { inCall() }
        assertEquals("Anna Berg, Sweden", text(R.id.user_name))
        assertEquals("Room 101", text(R.id.user_room))
        // Room phones are reached as Twilio client identities, so the typed room number becomes a
        // client: address.
        assertEquals("client:ZalleTraPhone0101", Voice.lastCall!!.to)
        hangUp()
        // Type and direction are compared as one pair, so a failure shows both.
        assertEquals(ContactType.ZalleTraPhone to CallLogType.Outgoing, lastLog().contact.type to lastLog().type)

        v<View>(R.id.btnPhone).performClick()
        assertTrue(visible(R.id.phone_number))
        // Up to 15 s for the status text to read Idle again after the previous call before the
        // outside number is dialled.
        waitFor(15_000) { text(R.id.right_warning).startsWith("Idle") }
        v<TextView>(R.id.phone_number).text = "+351912345678"
        v<View>(R.id.btnGP).performClick()
        v<View>(R.id.btnPhone).performClick() // back to the number already checked: the call button is on again
        callButton()
        // Spaces are removed before comparing, since the number may be dialled in a formatted
        // form.
        waitFor { inCall() && Voice.lastCall!!.to.replace(" ", "") == "+351912345678" }
        hangUp()
        assertEquals(ContactType.External to CallLogType.Outgoing, lastLog().contact.type to lastLog().type)
    }

    @Test
    fun ownNumberAndRefusedNumberPlaceNoCall() {
        phone()
        // Kept so that the identity check at the end proves no new Voice call was made.
        val before = Voice.lastCall
        keys("9001")
        // 9001 is this phone's own number, the same one its Twilio identity and push target end
        // in, so the screen refuses it.
        waitFor { text(R.id.text_description) == tf(AppTranslationKeys.PHONE_CANT_CALL_YOURSELF) }
        assertFalse(v<View>(R.id.btAnswer).isEnabled)
        v<TextView>(R.id.gp_number).text = "ZalleTraPhone0102" // a phone without its entity set
        waitFor { text(R.id.text_description) == tf(AppTranslationKeys.PHONE_CANT_CALL_THIS_GP) }
        // A click on the disabled button must leave it disabled and place no call.
        v<View>(R.id.btAnswer).performClick()
        assertFalse(v<View>(R.id.btAnswer).isEnabled)
        assertTrue(Voice.lastCall === before)
    }

    @Test
    fun inCallMuteSpeakerTonesAndCountdown() {
        val time = TestScheduler()
        // The countdown runs on the computation scheduler, so with this handler it only moves when
        // the test advances the TestScheduler's clock.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            phone()
            assertTrue(text(R.id.time_remaining).contains("05:00")) // the seed's allowance
            keys("0101")
            callButton()
            // Mute and speaker are only tried once the outgoing call is connected.
            waitFor { state(voip) is CallState.OutConnected }
            val call = Voice.lastCall!!
            v<View>(R.id.mute_toggle).performClick()
            assertTrue(call.isMuted && v<View>(R.id.mute_toggle).isSelected)
            v<View>(R.id.speaker_toggle).performClick()
            assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn && v<View>(R.id.speaker_toggle).isSelected)
            inCallKeys("5#")
            // Tones typed on the in-call keypad reach the call in order, as one string.
            assertEquals("5#", call.digits)
            time.advanceTimeBy(13, TimeUnit.SECONDS)
            // The chronometer moves only because virtual time was advanced above.
            waitFor { text(R.id.chronometer) == "04:50" }
            hangUp()
            // Hanging up must put the audio mode back, here to MODE_NORMAL.
            assertEquals(AudioManager.MODE_NORMAL, app.getSystemService(AudioManager::class.java).mode) // the mode from before the call
        } finally {
            // Restores the default computation scheduler so later tests get real time.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun sipInternalExtensionOutAndIn() { // one test: the SIP stack is made once per process (SIPManager.abto)
        phone(sip = true)
        // The SIP account's username is this phone's extension.
        assertEquals("9001", App.instance.abtoPhone.config.getAccount(App.instance.abtoPhone.currentAccountId).username)
        // With SIP on, the keypad opens on the number field, and the call-time allowance is not
        // shown.
        assertTrue(visible(R.id.phone_number) && !visible(R.id.gp_number) && !visible(R.id.time_remaining))
        keys("100")
        callButton()
        waitFor { inCall() }
        assertEquals("100", text(R.id.user_name))
        // Lets main-looper posts due within a second run before waiting for the outgoing SIP call
        // to connect.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor { state(voip) is CallState.OutConnected }
        inCallKeys("7")
        v<View>(R.id.mute_toggle).performClick()
        v<View>(R.id.speaker_toggle).performClick()
        // On SIP, tones, mute and speaker go to the abtoPhone object instead of a Voice call.
        assertEquals("7", App.instance.abtoPhone.sentTones)
        assertTrue(App.instance.abtoPhone.microphoneMuted && App.instance.abtoPhone.speakerphoneOn)
        assertTrue(v<View>(R.id.mute_toggle).isSelected && v<View>(R.id.speaker_toggle).isSelected)
        hangUp()
        assertEquals(ContactType.Internal to CallLogType.Outgoing, lastLog().contact.type to lastLog().type)

        // The SIP engine must be idle again before the next incoming call is simulated.
        waitFor(15_000) { state(voip) is CallState.Idle }
        // The display name in this From value is what the overlay must show as the caller.
        App.instance.abtoPhone.simulateIncomingCall("\"201\" <sip:201@sip.hotel-aurora.example>")
        // The SIP side starts an activity with the INCOMING_ABTO_CALL action; delivering that
        // intent to the running screen opens the ringing overlay.
        deliver(started { it.action == "INCOMING_ABTO_CALL" })
        waitFor { inCall() && visible(R.id.answer_action) }
        assertEquals("201", text(R.id.user_name))
        v<View>(R.id.answer_action).performClick()
        hangUp()
        assertEquals(ContactType.Internal to CallLogType.Incoming, lastLog().contact.type to lastLog().type)

        waitFor(15_000) { state(voip) is CallState.Idle }
        App.instance.abtoPhone.simulateIncomingCall("\"201\" <sip:201@sip.hotel-aurora.example>")
        deliver(started { it.action == "INCOMING_ABTO_CALL" })
        waitFor { visible(R.id.reject_action) }
        v<View>(R.id.reject_action).performClick()
        // A rejected call is logged as Missed for the internal contact, yet, as the count below
        // shows, it posts no missed-call notification.
        waitFor { lastLog().type == CallLogType.Missed && lastLog().contact.type == ContactType.Internal }
        assertEquals(0, missedCallAlerts())

        // the SIP keypad's other modes: a room phone and an outside number over Twilio
        waitFor(15_000) { state(voip) is CallState.Idle }
        // From the SIP screen, the room keypad still places its call over Twilio.
        v<View>(R.id.btnGP).performClick()
        keys("0101")
        callButton()
        waitFor { inCall() && Voice.lastCall!!.to == "client:ZalleTraPhone0101" }
        hangUp()
        // Back on the number field, the extension typed earlier is still there, so the button
        // stays off until an outside number replaces it.
        v<View>(R.id.btnPhone).performClick()
        waitFor(15_000) { state(voip) is CallState.Idle }
        assertFalse(v<View>(R.id.btAnswer).isEnabled) // the extension typed before is no outside number
        v<TextView>(R.id.phone_number).text = "+351912345678"
        callButton()
        waitFor { inCall() && Voice.lastCall!!.to.replace(" ", "") == "+351912345678" }
        hangUp()
    }

    @Test
    fun incomingTwilioCallFromAPushRingsAnswersAndRejects() {
        phone()
        // Data in the shape of a Twilio Voice call push; copies with another call SID stand for
        // the later calls below.
        val push = mapOf("twi_account_sid" to "AC1", "twi_call_sid" to "CA1", "twi_from" to "client:ZalleTraPhone0101", "twi_to" to "client:ZalleTraPhone9001")
        // a new push token is the one the next Twilio registration uses
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-9001-new")
        var registration: TwilioRegistration? = null
        (twilio as com.zalletra.voip.twilio.TwilioManager).registrationManager.register().subscribe { r -> registration = r }
        waitFor { registration != null }
        assertEquals("fcm-9001-new", (registration as TwilioRegistration.Valid).fcmToken)
        // the call's push reaches the push service as on a device
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // Handling the push starts an activity for the incoming call; that intent is handed to the
        // running screen as a new intent.
        deliver(shadowOf(app).nextStartedActivity)
        waitFor { inCall() && visible(R.id.answer_action) }
        assertEquals("Anna Berg, Sweden", text(R.id.user_name))
        inCallKeys("1") // a key pressed while it rings sends nothing, and the keypad still works once answered
        v<View>(R.id.answer_action).performClick()
        waitFor { state(voip) is CallState.InConnected }
        // The answered call's from field is the caller's client identity taken from the push.
        assertEquals("client:ZalleTraPhone0101", Voice.lastCall!!.from)
        inCallKeys("5")
        assertEquals("5", Voice.lastCall!!.digits)
        hangUp()

        waitFor(15_000) { state(voip) is CallState.Idle }
        // The incoming-call intent is built directly here, skipping the push service, with a fresh
        // call SID.
        deliver(PhoneActivity.incomingTwilioCallIntent(app, push + ("twi_call_sid" to "CA2"), 2))
        waitFor { visible(R.id.reject_action) }
        v<View>(R.id.reject_action).performClick()
        waitFor { lastLog().type == CallLogType.Missed }
        // As on SIP, rejecting logs the call as Missed without a missed-call notification.
        assertEquals(0, missedCallAlerts())

        // answered and hung up before it connects: the call goes down too
        waitFor(15_000) { state(voip) is CallState.Idle }
        deliver(PhoneActivity.incomingTwilioCallIntent(app, push + ("twi_call_sid" to "CA3"), 3))
        waitFor { inCall() && visible(R.id.answer_action) }
        v<View>(R.id.answer_action).performClick()
        // Hang-up is clicked before the call can connect, so the state goes straight to
        // InDisconnected and the Voice call reports DISCONNECTED.
        v<View>(R.id.hangup_action_fab).performClick()
        waitFor { state(voip) is CallState.InDisconnected }
        assertEquals(com.twilio.voice.Call.State.DISCONNECTED, Voice.lastCall!!.state)
    }

    @Test
    fun twilioRegistrationWithoutTheTokenServiceEndsInTheRequestsError() {
        phone()
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            // Stopping the backend after phone() means only the registration started below meets
            // the missing token service.
            backend.stop()
            val registration = (twilio as com.zalletra.voip.twilio.TwilioManager).registrationManager
            registration.register()
            // the token request fails again after its retries (2, 3 and 4 s later)
            waitFor { time.advanceTimeBy(5, TimeUnit.SECONDS); registration.status.value is TwilioRegistration.Error }
            // The registration's status keeps the request's own IOException, not a wrapped or
            // replaced error.
            assertTrue((registration.status.value as TwilioRegistration.Error).error is java.io.IOException)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun callLogListsCallsAndCallsBackThroughConfirmDialog() {
        phone()
        val log = a.phoneHelper
        // Cleared first, so the list shows only the two entries added in this test.
        log.clearCallLog() // the list follows the log cleared
        log.pickedUpCallEvent(com.zalletra.voip.CallLogEntry(log.InternalContact("100"), CallLogType.Outgoing,
                java.util.Date(System.currentTimeMillis() - 60_000), 42)) // an extension's row has no place (info)
        // The phone fragment's view is a FragmentTabHost; tab 1 is the call log list.
        a.supportFragmentManager.findFragmentByTag(PhoneActivity.PHONE_FRAGMENT)!!.view.let { (it as FragmentTabHost).currentTab = 1 }
        lateinit var list: RecyclerView
        // rows(n) looks the list up again on each poll, returning false until it exists, and
        // measures and lays it out at 1080 by 1920 so its child rows exist to count.
        fun rows(n: Int) = waitFor { list = a.findViewById(R.id.rvList) ?: return@waitFor false; list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount == n }
        rows(1)
        log.pickedUpCallEvent(com.zalletra.voip.CallLogEntry(log.ExternalContact("+351912345678"), CallLogType.Missed, java.util.Date(), 42))
        rows(2)
        // Newer entries come first, so position 0 now holds the missed outside call.
        val row = list.getChildAt(0) // the row that showed the extension: its place shows now, red for a missed call
        assertEquals("+351 912 345 678", row.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertTrue(row.findViewById<View>(R.id.info).visibility == View.VISIBLE)
        // A missed call's description is drawn in the statusShutdown colour.
        assertEquals(app.getColor(R.color.statusShutdown), row.findViewById<TextView>(R.id.description).currentTextColor)
        row.performClick()
        // Confirming the alert starts an ACTION_VIEW activity, whose intent is used to build
        // ConfirmCallDialogActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Robolectric.buildActivity(ConfirmCallDialogActivity::class.java, started { it.action == Intent.ACTION_VIEW }).setup()
        // The confirm dialog shows the remaining allowance before the call is placed.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.remaining_time).text.contains("05:00") } // the seed's allowance
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.call_button).performClick()
        // The dialog's call button starts the main screen with the contact-number extra, and
        // delivering that intent places the call.
        deliver(started { it.hasExtra(PhoneActivity.EXTRA_CONTACT_NUMBER) })
        waitFor { inCall() && Voice.lastCall!!.to.replace(" ", "") == "+351912345678" }
        hangUp()
    }

    @Test
    fun allowanceShownSpentResetAndSet() {
        phone(allowanceMins = 20) // the entity's setting over the default's 5
        waitFor { visible(R.id.time_remaining) && text(R.id.time_remaining).contains("20:00") }
        // Tapping the remaining time opens a dialog with a field for the used time.
        v<View>(R.id.time_remaining).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        // The value typed uses the allowance up, so the call button gives way to the expired
        // label.
        dialog.window!!.decorView.editText()!!.setText("1800")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { visible(R.id.expired) && !visible(R.id.btAnswer) }
        assertEquals(tf(AppTranslationKeys.CALL_TIME_EXPIRED), text(R.id.expired))

        // The next reset is scheduled in the future.
        assertTrue(GuestPreferences.get().callTimeResetDateMillis!! > System.currentTimeMillis())
        // The reset service is run directly, as if its time had come, and clears the used time to
        // null or 0.
        Robolectric.buildService(CallTimeResetService::class.java, Intent()).create().startCommand(0, 1)
        waitFor { GuestPreferences.get().usedCallTimeMillis == null || GuestPreferences.get().usedCallTimeMillis == 0L }
        // onResume is called by reflection, so the screen reads the reset allowance again and the
        // call button returns.
        ReflectionHelpers.callInstanceMethod<Unit>(a, "onResume")
        waitFor { visible(R.id.btAnswer) && text(R.id.time_remaining).contains("20:00") }
    }
}
