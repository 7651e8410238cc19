package com.zalletra

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import backend.BackendServer
import com.google.firebase.database.FirebaseDatabase
import com.zalletra.guestuhost.R
import com.zalletra.services.AppInfo
import com.zalletra.voip.PhoneActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app's hosts point at it;
 * preferences start empty.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: BackendServer

    /** The main screens a test opened; their screens go with the test, so their refresh timers stop. */
    private val mainScreens = mutableListOf<PhoneActivity>()

    @Before
    fun startBackend() {
        backend = BackendServer.start()
        System.setProperty("zalletra.backend", backend.url)
        GuestPreferences.get().prefs.edit().clear().commit()
    }

    @After
    fun stopBackend() {
        mainScreens.forEach { it.supportFragmentManager.run { beginTransaction().apply { fragments.forEach { remove(it) } }.commitNowAllowingStateLoss() } }
        backend.stop()
        System.clearProperty("zalletra.backend")
    }

    /**
     * The main screen as sign-in leaves it, opened by the launcher: entity 42 of the backend's seed,
     * the database seeded with this phone (ZalleTraPhone9001) and the entity's guest phones; [tab] is then selected by title;
     * [beforeOpen] runs just before the launcher opens (e.g. to change the entity's settings).
     */
    fun signedInMainScreen(tab: String? = null, beforeOpen: () -> Unit = {}): PhoneActivity {
        FirebaseDatabase.getInstance().seedFromJson(javaClass.getResource("/firebase/seed.json")!!.readText())
        val prefs = GuestPreferences.get()
        prefs.androidId = "staff-phone-1"
        prefs.accessTokenLogin = backend.state.login("reception", "secret")!!
        prefs.appInfo = AppInfo(42, "Hotel Aurora")
        GuestPreferences.applyNewEntity(42)
        waitFor { prefs.deviceId == "ZalleTraPhone9001" }
        beforeOpen()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val activity = mainScreen(shadowOf(launch).nextStartedActivity)
        tab?.let { activity.selectTab(it) }
        return activity
    }

    /** The main screen that [intent] (the launcher's) opens. */
    fun mainScreen(intent: Intent): PhoneActivity = Robolectric.buildActivity(PhoneActivity::class.java, intent).setup().get().also { mainScreens += it }

    /** Selects the main screen's tab titled [title]. */
    fun PhoneActivity.selectTab(title: String): PhoneActivity = apply {
        val tabs = findViewById<TabLayout>(R.id.tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps option [id] of the popup shown last (a state menu). */
    fun pickFromPopup(id: Int) = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()

    /** This view and every view under it. */
    fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    /** Runs [steps]; an Rx error that no consumer took (it reaches RxJava's global handler) fails the test. */
    fun withoutUnhandledRxErrors(steps: () -> Unit) {
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled += it }
        try {
            steps()
            assertEquals(emptyList<Throwable>(), unhandled)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting")
            Thread.sleep(20)
        }
    }
}
