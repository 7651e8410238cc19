/*
 * Tests how the main screen joins its parts on top of the signed-in setup of the base class. The
 * tests cover the voice engine appearing once the database lists this phone, the tab badges
 * counting before any tab opens, a chat conversation left on another tab and closed with Up or
 * Back, and the Map tab's markers. Database and backend results arrive asynchronously, so each
 * step polls with waitFor.
 */
package com.zalletra

import android.support.design.widget.TabLayout
import android.view.View
import com.google.android.gms.maps.MapView
import com.google.firebase.database.FirebaseDatabase
import com.zalletra.guestuhost.R
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import q.rorbin.badgeview.QBadgeView

/** The main screen's own joins: the engines, the badges, the screens over a tab, Up and the devices map. */
class MainScreenTest : AppTest() {

    @Test
    fun aPhoneTheHotelDoesNotListOpensAndGetsItsEnginesOnceListed() {
        val prefs = GuestPreferences.get()
        // Before launch, the phone takes an android id that the seed does not list, and the entity
        // is applied again, so deviceId is null when the screen opens.
        val activity = signedInMainScreen {
            prefs.androidId = "new-phone"
            GuestPreferences.applyNewEntity(42)
            waitFor { prefs.deviceId == null }
        }
        assertNull(activity.voipInterface)
        // entity_id is written as the string "42", and device_code equals the android id set
        // above, so this write makes the phone listed.
        FirebaseDatabase.getInstance().getReference("devices/ZalleTraPhone9003/keys")
                .setValue(mapOf("entity_id" to "42", "device_code" to "new-phone", "status" to "InUse"))
        // The wait needs both the voice interface and the keypad's answer button, so the engine
        // and its screen both appear.
        waitFor { activity.voipInterface != null && activity.findViewById<View>(R.id.btAnswer) != null }
        assertEquals("ZalleTraPhone9003", prefs.deviceId)
        // signed in to a hotel that does not list this phone: the number goes with the old hotel
        GuestPreferences.applyNewEntity(43)
        waitFor { prefs.deviceId == null }
    }

    @Test
    fun badgesCountFromTheStartWhicheverTabShows() {
        // All four counters are set to -1 first, so the expected counts can come only from this
        // screen's loading.
        PhoneActivity.requestRepo.run { listOf(bsOpenRequests, bsUnreadNotes) }.plus(PhoneActivity.chatRepo.run { listOf(bsOpenChats, bsUnreadMessages) })
                .forEach { it.onNext(-1) }
        val tabs = signedInMainScreen().findViewById<TabLayout>(R.id.tabs)
        // Requests: 3 unread, 2 open; Chat: 2 unread, 2 open
        waitFor { tabs.tree().filterIsInstance<QBadgeView>().map { it.getBadgeNumber() } == listOf(3, 2, 2, 2) }
    }

    @Test
    fun aConversationLeftBehindAnotherTabIsOffScreenUntilShownAgainAndUpOrBackGoesBack() {
        val activity = signedInMainScreen()
        // This throws if the seed has no device 0101.
        val guest = Firebase.getDeviceInfo("ZalleTraPhone0101")!!
        activity.sendUserToChat(guest)
        waitFor { App.instance.getCurrentChatIdentifier() == "42-7" }
        activity.selectTab("Devices")
        // Moving to another tab hides the conversation, but the next line shows its identifier is
        // kept.
        assertFalse(App.instance.isChatConversationFragmentVisible())
        activity.selectTab("Chat")
        assertEquals("42-7", App.instance.getCurrentChatIdentifier())
        // Up arrives as android.R.id.home and removes the conversation fragment.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        waitFor { activity.supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") == null }
        assertFalse(App.instance.isChatConversationFragmentVisible())
        // Back on another tab closes the conversation on its own tab: the Chat list alone shows, its tab marked
        activity.selectTab("Devices").sendUserToChat(guest)
        waitFor { activity.supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") != null }
        activity.selectTab("Devices").onBackPressed()
        // After Back, only the chat list is visible, and the Chat tab is the selected one.
        assertEquals(listOf("CHAT_FRAGMENT"), activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
        assertEquals("Chat", activity.findViewById<TabLayout>(R.id.tabs).run { getTabAt(selectedTabPosition)!!.text })
    }

    @Test
    fun theMapTabShowsTheGuestPhonesWithCoordinates() {
        val activity = signedInMainScreen("Map")
        // single() fails if the content holds no MapView or more than one.
        val map = activity.findViewById<View>(R.id.content).tree().filterIsInstance<MapView>().single().map
        // One marker means only one seeded guest phone has coordinates. Its latitude is compared
        // within 0.001.
        waitFor { map.markers.size == 1 }
        assertEquals(38.7223, map.cameraTarget!!.latitude, 0.001)
    }
}
