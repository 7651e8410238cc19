package com.zalletra

import android.os.Looper
import backend.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app's hosts point at it;
 * preferences start empty.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer.start()
        System.setProperty("zalletra.backend", backend.url)
        GuestPreferences.get().prefs.edit().clear().commit()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty("zalletra.backend")
    }

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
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
