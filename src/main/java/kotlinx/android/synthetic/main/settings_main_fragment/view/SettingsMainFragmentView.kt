// The views of settings_main_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.settings_main_fragment.view

import android.view.View
import com.zalletra.guestuhost.R

/**
 * These extensions search from any view of settings_main_fragment down through its children. They
 * keep no state, so the same root can be read any number of times.
 */
val View.toolbar: android.support.v7.widget.Toolbar get() = findViewById(R.id.toolbar)
val View.settings_toolbar_title: android.widget.TextView get() = findViewById(R.id.settings_toolbar_title)
val View.tvDeviceNumber: android.widget.TextView get() = findViewById(R.id.tvDeviceNumber)
val View.tvNumber: android.widget.TextView get() = findViewById(R.id.tvNumber)
val View.tvDemoDevices: android.widget.TextView get() = findViewById(R.id.tvDemoDevices)
/**
 * The Fragment extension of the same name in the parent package reads the same id, so both give
 * the same switch for one inflated layout.
 */
val View.swDemoDevices: android.support.v7.widget.SwitchCompat get() = findViewById(R.id.swDemoDevices)
val View.tvReceptionExplanation: android.widget.TextView get() = findViewById(R.id.tvReceptionExplanation)
val View.swReception: android.support.v7.widget.SwitchCompat get() = findViewById(R.id.swReception)
