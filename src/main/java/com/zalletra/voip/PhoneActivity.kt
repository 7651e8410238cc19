package com.zalletra.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.renleren.utils.Log
import com.zalletra.Firebase
import com.zalletra.HasDisposables
import com.zalletra.chat.ChatRepositoryImpl
import com.zalletra.guestuhost.Device
import com.zalletra.guestuhost.DeviceListFragment
import com.zalletra.guestuhost.DeviceMapFragment
import com.zalletra.guestuhost.R
import com.zalletra.requests.RequestsRepositoryImpl
import com.zalletra.services.NotificationsPreferences
import com.zalletra.voip.abto.SIPManager
import com.zalletra.voip.twilio.TwilioManager
import com.zalletra.ui.BaseCallFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import q.rorbin.badgeview.QBadgeView

/**
 * The main screen: a tab for each of the staff's tools, shown one at a time in [R.id.content].
 */
class PhoneActivity : AppCompatActivity(), HasDisposables {

    override val disposables = CompositeDisposable()

    /** The voice engine calls go through; null while none is made. */
    var voipInterface: VoipInterface? = null

    val phoneHelper: PhoneHelper by lazy { PhoneHelper(this) }

    val timeRemainingObs: Observable<RemainingTime>? get() = phoneHelper.timeRemainingObs

    val callState: Observable<CallState>? get() = voipInterface?.state

    /** Keeps [disposable] until the activity is destroyed (HasDisposables' `Disposable.bind()` has the same JVM signature). */
    @JvmName("bindDisposable")
    fun bind(disposable: Disposable) = disposables.add(disposable)

    /** Taps while the call can be hung up, as that call state. */
    fun Observable<Unit>.whenDisconnectable(): Observable<CallState.Disconnectable> =
            withLatestFrom(callState!!, LatestCallStateCombiner())
                    .filter(DisconnectablePredicate)
                    .cast(CallState.Disconnectable::class.java)

    /** Taps while a call rings, as that call state. */
    fun Observable<Unit>.whenRinging(): Observable<CallState.InRinging> =
            withLatestFrom(callState!!, LatestCallStateCombiner())
                    .filter(RingingPredicate)
                    .cast(CallState.InRinging::class.java)

    /** The activity's content frame (android.R.id.content), parent of the in-call overlay. */
    val contentView: ViewGroup? get() = findViewById(android.R.id.content)

    /** Each tab: its title, the tag of its fragment and the factory that makes it. */
    private val tabs: List<Triple<String, String, () -> Fragment>> = listOf(
            Triple("Phone", PHONE_FRAGMENT, PhoneContainerFragmentFactory),
            Triple("Requests", BaseCallFragment.requestsFragmentID, RequestsMainFragmentFactory),
            Triple("Chat", BaseCallFragment.chatFragmentID, ChatMainFragmentFactory),
            Triple("Devices", DEVICES_FRAGMENT, DeviceListFragmentFactory),
            Triple("Map", MAP_FRAGMENT, ::DeviceMapFragment),
            Triple("Settings", SETTINGS_FRAGMENT, SettingsFragmentFactory))

    /** The tabs with a request's notes or a conversation open over them, the one opened last at the end. */
    private val tabsWithScreens = mutableListOf<String>()

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        registerReceiver(finishReceiver, IntentFilter("finish_activity"))
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                screensOverTabs.entries.find { it.value == f.tag }?.let { tabsWithScreens += it.key }
            }
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                screensOverTabs.entries.find { it.value == f.tag }?.let { tabsWithScreens -= it.key }
            }
        }, false)
        startVoip()

        val tabLayout = findViewById(R.id.tabs) as TabLayout
        tabs.forEach { (title, _, _) -> tabLayout.addTab(tabLayout.newTab().setText(title)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        bindBadges(tabLayout)
        // Every tab is made at once, so that each starts its own work (the refreshes behind the badges
        // and the notifications of new requests and chats) whichever tab shows.
        tabs.indices.forEach(::showTab)
        openRequestedTab()
    }

    /** Up, which the notes and conversation screens show, goes back to the list as Back does. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    /** Back closes the notes or conversation screen opened last on its own tab, which the tab bar then marks. */
    override fun onBackPressed() {
        tabsWithScreens.lastOrNull()?.let(::positionOf)?.let { (findViewById(R.id.tabs) as TabLayout).getTabAt(it)?.select() }
        super.onBackPressed()
    }

    /** Open requests and unread notes on the Requests tab, open chats and unread messages on the Chat tab. */
    private fun bindBadges(tabLayout: TabLayout) {
        val tabViews = tabLayout.getChildAt(0) as ViewGroup
        positionOf(BaseCallFragment.requestsFragmentID)?.let { tabViews.getChildAt(it) }?.let { tab ->
            disposables += requestRepo.bsOpenRequests.observeOn(AndroidSchedulers.mainThread()).subscribe(BadgeCountUpdater(badge(tab, Gravity.START or Gravity.TOP)))
            disposables += requestRepo.bsUnreadNotes.observeOn(AndroidSchedulers.mainThread()).subscribe(BadgeCountUpdater(badge(tab, Gravity.END or Gravity.TOP).also { tab.addOnLayoutChangeListener(BadgeLayoutListener(it)) }))
        }
        positionOf(BaseCallFragment.chatFragmentID)?.let { tabViews.getChildAt(it) }?.let { tab ->
            disposables += chatRepo.bsOpenChats.observeOn(AndroidSchedulers.mainThread()).subscribe(BadgeCountUpdater(badge(tab, Gravity.START or Gravity.TOP)))
            disposables += chatRepo.bsUnreadMessages.observeOn(AndroidSchedulers.mainThread()).subscribe(BadgeCountUpdater(badge(tab, Gravity.END or Gravity.TOP).also { tab.addOnLayoutChangeListener(BadgeLayoutListener(it)) }))
        }
    }

    private fun badge(target: View, gravity: Int) = QBadgeView(this).apply {
        bindTarget(target)
        setBadgeGravity(gravity)
    }

    /** Opens the Chat tab on the conversation of [device]'s guest. */
    fun sendUserToChat(device: Device) {
        userRequestedChatID = device.userId?.toString() ?: ""
        positionOf(BaseCallFragment.chatFragmentID)?.let { (findViewById(R.id.tabs) as TabLayout).getTabAt(it)?.select() }
    }

    private fun positionOf(tag: String): Int? = tabs.indexOfFirst { it.second == tag }.takeIf { it >= 0 }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        openRequestedTab()
        handleCallIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        CallTimeResetService.checkForReset(this)
        phoneHelper.updateTimeRemaining()
    }

    /** Follows the reception and makes the voice engines once this phone's device number is known, at once or later. */
    private fun startVoip() {
        bind(Firebase.subj.subscribe(ReceptionMonitor))
        if (phoneHelper.deviceId != null) return makeVoip()
        bind(Firebase.deviceListSubject.filter { phoneHelper.deviceId != null }.firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe {
            makeVoip()
            showTab((findViewById(R.id.tabs) as TabLayout).selectedTabPosition)
        })
    }

    /**
     * Makes the voice engines (SIP for internal extensions, Twilio for room phones and outside numbers),
     * feeds them the entity's settings, and shows calls in the in-call overlay.
     */
    private fun makeVoip() {
        val twilio = TwilioManager(this, null, phoneHelper)
        voipInterface = MultiVoip(SIPManager(phoneHelper), twilio)
        bind(phoneHelper.settings.subscribe { settings ->
            phoneHelper.sipSettings.onNext(settings.sipSettings)
            twilio.config = if (settings.isPhoneEnabled) VoipConfig.Enabled() else VoipConfig.Disabled()
        })
        val overlay = InCallLayoutCreator(this)()
        bind(RxView.clicks(overlay.findViewById(R.id.answer_action)).map(AnyToUnit).whenRinging().subscribe { AnswerRinging(it) })
        bind(RxView.clicks(overlay.findViewById(R.id.reject_action)).map(AnyToUnit).whenRinging().subscribe { RejectRinging(it) })
        bind(callState!!.observeOn(AndroidSchedulers.mainThread()).subscribe { showCall(overlay, it) })
        handleCallIntent(intent)
    }

    /** Hands [intent] to the engines: an incoming call or a number to call. */
    private fun handleCallIntent(intent: Intent?) {
        val voip = voipInterface ?: return
        bind(voip.handleIntent(intent).subscribe({ Log.i(TAG, "handleIntent: $it") }, { Log.w(TAG, "handleIntent", it) }))
    }

    /** The overlay shows while a call rings, connects or is on, with the other side's name and room. */
    private fun showCall(overlay: ViewGroup, state: CallState) {
        overlay.visibility = if (state is CallState.Disconnectable) View.VISIBLE else View.GONE
        if (state !is CallState.Disconnectable) overlay.findViewById<View>(R.id.hangup_action_fab).isEnabled = true
        val ringing = if (state is CallState.InRinging) View.VISIBLE else View.GONE
        overlay.findViewById<View>(R.id.answer_action).visibility = ringing
        overlay.findViewById<View>(R.id.reject_action).visibility = ringing
        if (state is CallState.Disconnectable) {
            val device = Firebase.getDeviceInfo(state.otherNumberOrReception)
            CallerInfoLayoutUpdater(overlay).accept(CallerInfo(device?.nameCountryString() ?: state.otherNumberOrReception, device?.locationName))
        }
    }

    /** Opens the tab that a notification saved, else the first one. */
    private fun openRequestedTab() {
        val requested = NotificationsPreferences(this).takeGoToSpecificTab()
        val position = if (requested in 1..tabs.size) requested - 1 else 0
        val tabLayout = findViewById(R.id.tabs) as TabLayout
        if (tabLayout.selectedTabPosition == position) showTab(position) else tabLayout.getTabAt(position)?.select()
    }

    /**
     * Shows the fragment of tab [position] (the Phone tab's once the engines are made), made on first use and
     * kept, hidden, after. A request's notes or a conversation open over its tab leaves the screen with
     * that tab (paused, as the fragment is detached) and comes back with it.
     */
    fun showTab(position: Int) {
        val (_, tag, factory) = tabs[position]
        val transaction = supportFragmentManager.beginTransaction()
        val over = supportFragmentManager.findFragmentByTag(screensOverTabs[tag])
        supportFragmentManager.fragments.filter { it.id == R.id.content && it.tag != tag && it !== over }
                .forEach { if (it.tag in screensOverTabs.values) transaction.detach(it) else transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        when {
            over != null -> transaction.attach(over)
            fragment != null -> transaction.show(fragment)
            tag != PHONE_FRAGMENT || voipInterface != null -> transaction.add(R.id.content, factory(), tag)
        }
        transaction.commitNow()
        // The Devices list follows the settings changed meanwhile (demo devices).
        (fragment as? DeviceListFragment)?.updateFilters()
    }

    override fun onDestroy() {
        unregisterReceiver(finishReceiver)
        voipInterface?.onFinish()
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        val TAG: String = PhoneActivity::class.java.simpleName

        const val PHONE_FRAGMENT = "PHONE_FRAGMENT"
        const val DEVICES_FRAGMENT = "DEVICES_FRAGMENT"
        const val SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT"
        const val MAP_FRAGMENT = "MAP_FRAGMENT"

        /** The screen that opens over a tab's list, by the tab's tag. */
        private val screensOverTabs = mapOf(BaseCallFragment.requestsFragmentID to BaseCallFragment.notesFragmentID,
                BaseCallFragment.chatFragmentID to BaseCallFragment.chatConversationFragmentID)

        /** The guest whose conversation the Chat tab opens next ("" for none); ChatFragment clears it. */
        var userRequestedChatID: String = ""

        val chatRepo: ChatRepositoryImpl by lazy { ChatRepoFactory() }

        val requestRepo: RequestsRepositoryImpl by lazy { RequestRepoFactory() }

        /** Opens this screen ringing with a Twilio call invite from push data. */
        fun incomingTwilioCallIntent(context: Context, data: Map<String, String>, notificationId: Int): Intent =
                TwilioManager.setIncomingCallOnIntent(Intent(context, PhoneActivity::class.java), data, notificationId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /** Opens this screen ringing with an incoming SIP call. */
        fun incomingAbtoCallIntent(context: Context, remoteContact: String, callId: Int): Intent =
                SIPManager.setIncomingCallOnIntent(Intent(context, PhoneActivity::class.java), remoteContact, callId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /** Opens this screen calling [number]. */
        fun intentForContactNumber(context: Context, number: ContactNumber): Intent =
                Intent(context, PhoneActivity::class.java).setData(Uri.parse("tel:" + number.internalNumber))
                        .putExtra(EXTRA_CONTACT_NUMBER, number)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        const val EXTRA_CONTACT_NUMBER = "contactNumber"
    }
}
