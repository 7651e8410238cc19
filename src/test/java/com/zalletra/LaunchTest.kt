/*
 * Checks where the launcher sends the user, starting from preferences that the base class has
 * cleared. With no app id it starts StartActivity. With app id 42 it starts PhoneActivity and
 * stores the intent's tab extra, which is read back through NotificationsPreferences.
 */
package com.zalletra

import android.content.Intent
import com.zalletra.services.NotificationsPreferences
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTest() {

    /**
     * Returns the next activity that the launcher started. If none was started, this is null and
     * the caller's component!! throws.
     */
    private fun launch(intent: Intent = Intent()): Intent {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun withoutAppIdOpensStart() {
        assertEquals(StartActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun withAppIdOpensPhoneAndSavesTheTab() {
        GuestPreferences.get().appId = 42
        // The extra value 3 is the same number that takeGoToSpecificTab must return afterwards.
        val next = launch(Intent().putExtra("extra_go_to_specific_tab", 3))
        assertEquals(PhoneActivity::class.java.name, next.component!!.className)
        assertEquals(3, NotificationsPreferences(RuntimeEnvironment.getApplication()).takeGoToSpecificTab())
    }
}
