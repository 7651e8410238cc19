package com.zalletra

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.preference.PreferenceManager
import android.widget.ExpandableListView
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.zalletra.guestuhost.Device
import com.zalletra.guestuhost.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    @Test
    fun showsThisDevicesNumber() {
        val activity = signedInMainScreen("Settings")
        // The expected 9001 matches the suffix of ZalleTraPhone9001, which the reception test
        // expects this device to store.
        assertEquals("9001", (activity.findViewById(R.id.tvNumber) as TextView).text.toString())
    }

    @Test
    fun demoDevicesSwitchStoresShowDemoAndTheDevicesListFollows() {
        val activity = signedInMainScreen("Devices")
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // commit() writes synchronously, so show_demo is known to be false before the first click,
        // and that click must turn it true.
        prefs.edit().putBoolean("show_demo", false).commit()
        val devices = activity.findViewById<ExpandableListView>(R.id.lvDevices).expandableListAdapter
        // The adapter is read again on each call, so the check sees the list as it stands after
        // each tab switch; ZalleTraPhone0300 is the device the test expects only while show_demo
        // is on.
        fun demoListed() = (0 until devices.groupCount).any { (devices.getGroup(it) as Device).identifier == "ZalleTraPhone0300" }
        // The list must load before demoListed is first used, or an empty list would make the
        // later assertFalse pass trivially.
        waitFor { devices.groupCount > 0 }
        activity.selectTab("Settings").findViewById<android.view.View>(R.id.layout_demo_devices).performClick()
        assertTrue(prefs.getBoolean("show_demo", false))
        activity.selectTab("Devices")
        assertTrue(demoListed())
        activity.selectTab("Settings").findViewById<android.view.View>(R.id.layout_demo_devices).performClick()
        // The default of true means this passes only if the key is stored as false, not if it is
        // removed.
        assertEquals(false, prefs.getBoolean("show_demo", true))
        activity.selectTab("Devices")
        assertFalse(demoListed())
    }

    @Test
    fun receptionOnStoresThisDeviceAndSyncsInUsePhonesOffClearsIt() {
        val activity = signedInMainScreen("Settings")
        activity.findViewById<android.view.View>(R.id.layout_reception).performClick()
        // The positive button of the newest AlertDialog confirms the change; without this click
        // nothing is stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only these three push tokens are expected to get a command, while push-0102 is checked
        // below to get none.
        val inUse = listOf("push-0101", "push-0204", "push-0300")
        // A 15-second budget is passed because the commands must reach all three tokens before the
        // wait ends.
        waitFor(15_000) { inUse.all { backend.state.commandsFor(it).isNotEmpty() } }
        val database = FirebaseDatabase.getInstance()
        assertEquals("ZalleTraPhone9001", database.read("settings/entity-42/reception"))
        // single() fails if a token received more than one command, so reception-on must send
        // exactly one fb_sync to each.
        inUse.forEach { assertEquals("fb_sync", backend.state.commandsFor(it).single().action) }
        assertEquals(0, backend.state.commandsFor("push-0102").size)
        // The switch is updated asynchronously, so it is polled rather than asserted at once.
        waitFor { (activity.findViewById(R.id.swReception) as android.widget.Checkable).isChecked }

        // A second confirmed click turns reception off, and the test waits for receptionState to
        // return to Empty before it checks that the database entry is gone.
        activity.findViewById<android.view.View>(R.id.layout_reception).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { GuestPreferences.get().receptionState == ReceptionState.Empty }
        assertEquals(null, database.read("settings/entity-42/reception"))
    }

    @Test
    fun signOutClearsPreferencesAndShowsStart() {
        val activity = signedInMainScreen("Settings")
        activity.findViewById<android.view.View>(R.id.layout_signout).performClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The main screen must finish before the next started activity is read.
        waitFor { activity.isFinishing }
        assertEquals(StartActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val prefs = GuestPreferences.get()
        // 0, an empty token and a null appInfo are the signed-out values the test expects.
        assertEquals(0, prefs.appId)
        assertEquals("", prefs.accessTokenLogin)
        assertEquals(null, prefs.appInfo)
    }
}
