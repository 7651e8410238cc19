package com.zalletra

import android.support.design.widget.TextInputLayout
import android.widget.Button
import android.widget.EditText
import com.zalletra.guestuhost.R
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {

    /** The sign-in screen, as the launcher opens it on a fresh install. */
    private fun startScreen(): StartActivity {
        // LaunchActivity is set up only to capture the intent it starts, so StartActivity is built
        // with that exact intent, as on a fresh install.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        return Robolectric.buildActivity(StartActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
    }

    private fun StartActivity.signIn(pin: String, user: String, password: String) {
        (findViewById(R.id.etPin) as EditText).setText(pin)
        (findViewById(R.id.etUsername) as EditText).setText(user)
        (findViewById(R.id.etPassword) as EditText).setText(password)
        (findViewById(R.id.btGo) as Button).performClick()
    }

    /**
     * This gives null when no error is set, which the assertNull checks rely on.
     */
    private fun StartActivity.error(id: Int) = (findViewById(id) as TextInputLayout).error?.toString()

    /**
     * The tests treat an enabled Go button as the end of a sign-in attempt.
     */
    private fun StartActivity.waitForInput() = waitFor { (findViewById(R.id.btGo) as Button).isEnabled }

    @Test
    fun signInStoresTheEntityAndOpensThePhoneScreen() {
        val activity = startScreen()
        activity.signIn("1234", "reception", "secret")
        // peek leaves the intent queued, so the next line can still take it with
        // nextStartedActivity.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(PhoneActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val prefs = GuestPreferences.get()
        // 42 is the entity the test expects PIN 1234 to resolve to.
        assertEquals(42, prefs.appId)
        assertEquals("Hotel Aurora", prefs.appInfo!!.entityName)
        assertEquals(true, prefs.accessTokenLogin.isNotEmpty())
    }

    @Test
    fun eachEmptyFieldShowsItsOwnError() {
        val activity = startScreen()
        // All three fields are empty, so all three errors must show at once, not only the first.
        activity.signIn("", "", "")
        assertEquals("Please, insert your pin", activity.error(R.id.inputLayoutPin))
        assertEquals("Please, insert your user name", activity.error(R.id.inputLayoutUserName))
        assertEquals("Please, insert your password", activity.error(R.id.inputLayoutPassword))
        // Filling the PIN and user name clears their errors, while the still-empty password keeps
        // its own.
        activity.signIn("1234", "reception", "")
        assertNull(activity.error(R.id.inputLayoutPin))
        assertEquals("Please, insert your password", activity.error(R.id.inputLayoutPassword))
    }

    @Test
    fun unknownPinShowsInvalidPin() {
        val activity = startScreen()
        activity.signIn("9999", "reception", "secret")
        activity.waitForInput()
        assertEquals("Invalid PIN", activity.error(R.id.inputLayoutPin))
        // A failed PIN leaves appId at 0, so nothing is stored.
        assertEquals(0, GuestPreferences.get().appId)
        activity.signIn("12345678901", "reception", "secret")
        assertEquals("Invalid PIN", activity.error(R.id.inputLayoutPin))
        assertEquals(true, (activity.findViewById(R.id.btGo) as Button).isEnabled)
    }

    @Test
    fun wrongPasswordShowsInvalidCredentialsAndDropsTheEntity() {
        withoutUnhandledRxErrors {
            val activity = startScreen()
            activity.signIn("1234", "reception", "wrong")
            activity.waitForInput()
            // A refused password marks both the user name and the password fields, not the PIN
            // field.
            assertEquals("Invalid credentials", activity.error(R.id.inputLayoutUserName))
            assertEquals("Invalid credentials", activity.error(R.id.inputLayoutPassword))
            // appId back at 0 shows that the entity found for PIN 1234 is dropped once the
            // credentials are refused.
            assertEquals(0, GuestPreferences.get().appId)
        }
    }

    @Test
    fun userOfAnotherEntityShowsInvalidCredentials() {
        val activity = startScreen()
        // PIN 5678 is expected to resolve, but these credentials must still be refused for it.
        activity.signIn("5678", "reception", "secret")
        activity.waitForInput()
        assertEquals("Invalid credentials", activity.error(R.id.inputLayoutPassword))
    }

    @Test
    fun withoutTheBackendTheConnectionFails() {
        val activity = startScreen()
        // The backend is stopped only after the screen is built, so only the sign-in call meets
        // the dead server.
        backend.stop()
        activity.signIn("1234", "reception", "secret")
        activity.waitForInput()
        assertEquals("Connection failed", activity.error(R.id.inputLayoutPin))
        // The connection failure is reported only on the PIN field, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
