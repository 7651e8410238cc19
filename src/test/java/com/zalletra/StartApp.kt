package com.zalletra

import android.graphics.Bitmap
import android.graphics.Canvas
import backend.BackendServer
import com.google.firebase.database.FirebaseDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start as a person sees it (the README's start command, not part of the test run):
 * the backend stand-in on this machine and the database stand-in seeded with a few guest phones
 * (stubs/firebase/seed.json), then the launcher activity and the screen it opens,
 * saved as a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val backend = BackendServer.start(System.getProperty("backend.port", "0").toInt())
        System.setProperty("zalletra.backend", backend.url)
        println("Backend stand-in at ${backend.url}")
        FirebaseDatabase.getInstance().seedFromJson(javaClass.getResource("/firebase/seed.json")!!.readText())
        GuestPreferences.get().androidId = "staff-phone-1"
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val next = shadowOf(launch).nextStartedActivity
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $file")
        backend.stop()
    }
}
