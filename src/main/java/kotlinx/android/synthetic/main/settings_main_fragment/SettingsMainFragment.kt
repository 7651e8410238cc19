// The views of settings_main_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.settings_main_fragment

import android.support.v4.app.Fragment
import com.zalletra.guestuhost.R

val Fragment.swDemoDevices: android.support.v7.widget.SwitchCompat get() = view!!.findViewById(R.id.swDemoDevices)
val Fragment.layout_demo_devices: android.widget.LinearLayout get() = view!!.findViewById(R.id.layout_demo_devices)
val Fragment.layout_reception: android.widget.LinearLayout get() = view!!.findViewById(R.id.layout_reception)
val Fragment.layout_signout: android.widget.LinearLayout get() = view!!.findViewById(R.id.layout_signout)
val Fragment.tv_sign_out: android.widget.TextView get() = view!!.findViewById(R.id.tv_sign_out)
