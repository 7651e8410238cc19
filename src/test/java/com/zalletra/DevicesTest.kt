/*
 * Tests the Devices tab of a signed-in main screen against the backend that the base class starts
 * and the seeded database. The tests cover the list's filters, counts, search, sorting and
 * refresh, the commands, call and chat of the details panel, the map, and the VIP and disability
 * switches. Each test first runs openDevices, which waits until the adapter holds at least one
 * phone. listed() reads the order of phones from the adapter, while row() reads only rows that are
 * drawn, so tests wait on childCount before they read rows.
 */
package com.zalletra

import android.content.DialogInterface
import android.preference.PreferenceManager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.zalletra.guestuhost.Device
import com.zalletra.guestuhost.R
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The Devices tab on the guest phones of the database seed (entity 42). */
@Config(qualifiers = "w360dp-h1400dp")
class DevicesTest : AppTest() {

    /**
     * This is set only by openDevices. Any helper used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: PhoneActivity

    /**
     * The getter looks the list up on each use, so it always follows the current activity.
     */
    private val list get() = activity.findViewById<ExpandableListView>(R.id.lvDevices)

    /** The phones listed, in their order. */
    private fun listed() = (0 until list.expandableListAdapter.groupCount).map { (list.expandableListAdapter.getGroup(it) as Device).identifier }

    /**
     * The tab is chosen by its title, "Devices", and the wait returns as soon as the adapter holds
     * any group.
     */
    private fun openDevices() {
        activity = signedInMainScreen("Devices")
        waitFor { listed().isNotEmpty() }
    }

    /** The shown row of the phone labelled [label] ("GP 0101"). */
    private fun row(label: String): View = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it.findViewById<TextView>(R.id.label))?.text == label }

    /**
     * This throws a NullPointerException when the view has no child with this id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only VISIBLE counts as shown. INVISIBLE and GONE both give false.
     */
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * This searches the whole activity, so it reaches the filter and sort buttons above the list.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * The click goes through performItemClick at the row's adapter position with id 0. The details
     * are drawn inside the list, so the wait is for their refresh button to be found under it.
     */
    private fun openDetails(label: String) {
        val row = row(label)
        list.performItemClick(row, list.getPositionForView(row), 0)
        waitFor { list.findViewById<View>(R.id.btRefresh) != null }
    }

    /**
     * This searches only under the list, where the open details are drawn. With more than one
     * match, findViewById takes the first.
     */
    private fun detailsClick(id: Int) = list.findViewById<View>(id).performClick()

    /**
     * This acts on the most recent alert dialog, and on its positive button unless told otherwise.
     */
    private fun confirm(button: Int = DialogInterface.BUTTON_POSITIVE) =
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()

    @Test
    fun listsGuestPhonesFiltersSearchesSortsAndRefreshes() {
        openDevices()
        // in use, as the stored filter says: not this phone (9001), not Teams phones (9002), not demo phones
        waitFor { listed() == listOf("ZalleTraPhone0101", "ZalleTraPhone0204") }
        // Each filter button shows its label and its count on two lines. Here 2 phones are in use
        // and 1 is onboarding.
        assertEquals("IN USE\n2", activity.findViewById<TextView>(R.id.btInUse).text)
        assertEquals("ONBOARDING\n1", activity.findViewById<TextView>(R.id.btOnboarding).text)
        waitFor { list.childCount >= 2 }
        val anna = row("GP 0101")
        assertEquals("In use", anna.text(R.id.status))
        assertEquals("76%", anna.text(R.id.battery))
        assertEquals("Anna Berg, Sweden", anna.text(R.id.name))
        assertEquals(listOf(true, false, true), listOf(R.id.ivVip, R.id.ivDisability, R.id.ivRatingIcon).map { anna.shows(it) })
        assertEquals(listOf(false, true, true), listOf(R.id.ivVip, R.id.ivDisability, R.id.ivRatingIcon).map { row("GP 0204").shows(it) })

        // Shutdown acts as a toggle. The first click lists only 0102, and the second widens the
        // list to four phones, which are compared as a set because their order is not fixed yet.
        click(R.id.btShutdown)
        assertEquals(listOf("ZalleTraPhone0102"), listed())
        click(R.id.btShutdown)
        assertEquals(setOf("ZalleTraPhone0101", "ZalleTraPhone0102", "ZalleTraPhone0204", "ZalleTraPhone0105"), listed().toSet())

        activity.findViewById<Spinner>(R.id.spSorting).setSelection(4) // Battery, fullest first
        waitFor { listed() == listOf("ZalleTraPhone0101", "ZalleTraPhone0204", "ZalleTraPhone0105", "ZalleTraPhone0102") }
        // The direction button reverses the current order exactly and renames the direction label
        // to "Reverse".
        click(R.id.btDirection)
        assertEquals(listOf("ZalleTraPhone0102", "ZalleTraPhone0105", "ZalleTraPhone0204", "ZalleTraPhone0101"), listed())
        assertEquals("Reverse", activity.findViewById<TextView>(R.id.tvDirection).text.toString())
        // A new sort key keeps the inverted direction. Number then gives 0204, 0105, 0102, 0101.
        activity.findViewById<Spinner>(R.id.spSorting).setSelection(2) // Number, highest first while inverted
        waitFor { listed() == listOf("ZalleTraPhone0204", "ZalleTraPhone0105", "ZalleTraPhone0102", "ZalleTraPhone0101") }

        // Search narrows the list to one phone. Clearing the search brings all four back, so the
        // Shutdown choice still holds.
        activity.findViewById<EditText>(R.id.etSearch).setText("ross")
        waitFor { listed() == listOf("ZalleTraPhone0204") }
        activity.findViewById<EditText>(R.id.etSearch).setText("")
        waitFor { listed().size == 4 }

        // demo phones come with show_demo, on the next pull to refresh
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_demo", true).commit()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.srlContainer)
        // The spinner is set by hand because onRefresh is called directly, with no swipe. The wait
        // then shows that the fragment clears isRefreshing on its own once the demo phone 0300
        // arrives.
        refresh.isRefreshing = true
        (activity.supportFragmentManager.findFragmentByTag(PhoneActivity.DEVICES_FRAGMENT) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { "ZalleTraPhone0300" in listed() && !refresh.isRefreshing }
    }

    @Test
    fun detailsSendRefreshResetAndSoundToThePushToken() {
        openDevices()
        waitFor { list.childCount >= 2 }
        openDetails("GP 0101")
        assertEquals("Room 101", list.findViewById<TextView>(R.id.tvCity).text)
        detailsClick(R.id.btRefresh)
        // Refresh sends one command, "status", to the phone's push token.
        waitFor { backend.state.commandsFor("push-0101").map { it.action } == listOf("status") }
        detailsClick(R.id.btReset)
        confirm()
        // Reset sends nothing until it is confirmed, so the count reaches 2 only after confirm().
        waitFor { backend.state.commandsFor("push-0101").size == 2 }
        detailsClick(R.id.btSound)
        confirm() // LOUD
        waitFor { backend.state.commandsFor("push-0101").map { it.action } == listOf("status", "reset", "sound") }

        // a phone without a push token gets no command: the next command, to a phone with one, comes alone
        click(R.id.btInUse)
        waitFor { listed().size == 4 && list.childCount >= 4 }
        openDetails("GP 0105")
        // Commands are counted from here, so the check below sees only what the next two refreshes
        // send.
        val before = backend.state.commands.size
        detailsClick(R.id.btRefresh)
        openDetails("GP 0101")
        waitFor { list.findViewById<TextView>(R.id.tvCity)?.text == "Room 101" }
        detailsClick(R.id.btRefresh)
        waitFor { backend.state.commands.size > before }
        // Only push-0101 appears, so the refresh of GP 0105 sent no command.
        assertEquals(listOf("push-0101"), backend.state.commands.drop(before).map { it.pushToken })
    }

    @Test
    fun theListAndMapOfAScreenGoneFollowTheDevicesNoMore() {
        openDevices()
        // The map is reached through the fragment tagged MAP_FRAGMENT, whose root view is the
        // MapView.
        val map = (activity.selectTab("Map").supportFragmentManager.findFragmentByTag(PhoneActivity.MAP_FRAGMENT)!!.view as com.google.android.gms.maps.MapView).map
        waitFor { map.markers.isNotEmpty() }
        val inUse = activity.findViewById<TextView>(R.id.btInUse)
        // After every fragment is removed, an empty device list is pushed. The old counter text
        // and markers stay, so the removed fragments no longer react to the subject.
        activity.supportFragmentManager.run { beginTransaction().apply { fragments.forEach { remove(it) } }.commitNow() }
        com.zalletra.Firebase.deviceListSubject.onNext(emptyList())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("IN USE\n2", inUse.text)
        assertTrue(map.markers.isNotEmpty())
    }

    @Test
    fun detailsShowThePhonesPlaceOnTheMap() {
        openDevices()
        waitFor { list.childCount >= 2 }
        openDetails("GP 0101")
        val map = list.findViewById<com.google.android.gms.maps.MapView>(R.id.mapView).map
        waitFor { map.markers.size == 1 }
        // The camera is centred on the seeded coordinates of GP 0101, next to its single marker.
        assertEquals(com.google.android.gms.maps.model.LatLng(38.7223, -9.1393), map.cameraTarget)
    }

    @Test
    fun callingAPhoneDialsItOverTwilio() {
        // The audio permission is granted and the messaging service gets a token before the screen
        // opens. The call is placed only after the voice state reaches Idle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        Robolectric.setupService(com.zalletra.fcm.MyFirebaseMessagingService::class.java).onNewToken("fcm-9001")
        openDevices()
        waitFor { list.childCount >= 2 }
        openDetails("GP 0101")
        waitFor { activity.voipInterface?.state?.blockingFirst() is com.zalletra.voip.CallState.Idle }
        detailsClick(R.id.btCall)
        confirm()
        // The dialled address is "client:" followed by the phone's identifier.
        waitFor { com.twilio.voice.Voice.lastCall?.to == "client:ZalleTraPhone0101" }
    }

    @Test
    fun chatWithTheGuestAsksForTheirConversation() {
        openDevices()
        waitFor { list.childCount >= 2 }
        openDetails("GP 0101")
        detailsClick(R.id.btChat)
        // The conversation fragment is matched by its tag and by the identifier the seed gives
        // this guest.
        waitFor { (activity.supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") as? com.zalletra.ui.ChatConversationFragment)?.conversationIdentifier == "42-7" }
    }

    @Test
    fun vipAndDisabilitySwitchesWriteTheirFlagsAndTheRowFollows() {
        openDevices()
        waitFor { list.childCount >= 2 }
        openDetails("GP 0204")
        detailsClick(R.id.btVip)
        val database = FirebaseDatabase.getInstance()
        // Each switch flips the stored flag. 0204 started with no VIP and with disability, as the
        // earlier row checks show, so the flags become true and false, and the row icons follow.
        waitFor { database.read("devices/ZalleTraPhone0204/keys/vip") == true }
        waitFor { row("GP 0204").shows(R.id.ivVip) }
        detailsClick(R.id.btDisability)
        waitFor { database.read("devices/ZalleTraPhone0204/keys/disability") == false }
        waitFor { !row("GP 0204").shows(R.id.ivDisability) }
    }
}
