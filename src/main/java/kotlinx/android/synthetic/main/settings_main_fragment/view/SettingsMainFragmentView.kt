// The views of settings_main_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.settings_main_fragment.view

import android.view.View
import com.zalletra.guestuhost.R

val View.toolbar: android.support.v7.widget.Toolbar get() = findViewById(R.id.toolbar)
val View.settings_toolbar_title: android.widget.TextView get() = findViewById(R.id.settings_toolbar_title)
val View.tvDeviceNumber: android.widget.TextView get() = findViewById(R.id.tvDeviceNumber)
val View.tvNumber: android.widget.TextView get() = findViewById(R.id.tvNumber)
val View.tvDemoDevices: android.widget.TextView get() = findViewById(R.id.tvDemoDevices)
val View.swDemoDevices: android.support.v7.widget.SwitchCompat get() = findViewById(R.id.swDemoDevices)
val View.layout_demo_devices: android.widget.LinearLayout get() = findViewById(R.id.layout_demo_devices)
val View.layout_reception: android.widget.LinearLayout get() = findViewById(R.id.layout_reception)
val View.tvReceptionExplanation: android.widget.TextView get() = findViewById(R.id.tvReceptionExplanation)
val View.swReception: android.support.v7.widget.SwitchCompat get() = findViewById(R.id.swReception)
val View.layout_signout: android.widget.LinearLayout get() = findViewById(R.id.layout_signout)
val View.tv_sign_out: android.widget.TextView get() = findViewById(R.id.tv_sign_out)
