// The views of phone_keypad_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.phone_keypad_fragment

import android.support.v4.app.Fragment
import com.zalletra.guestuhost.R

/**
 * Both toggles go through view!!, so they can be read only while the fragment has a view. Each
 * read finds the view again, and a toggle's checked state lives on the widget, not in these
 * properties.
 */
val Fragment.btnGP: android.widget.ToggleButton get() = view!!.findViewById(R.id.btnGP)
val Fragment.btnPhone: android.widget.ToggleButton get() = view!!.findViewById(R.id.btnPhone)
val Fragment.right_warning: android.widget.TextView get() = view!!.findViewById(R.id.right_warning)
val Fragment.gp_number: android.widget.TextView get() = view!!.findViewById(R.id.gp_number)
val Fragment.phone_number: android.widget.TextView get() = view!!.findViewById(R.id.phone_number)
val Fragment.backspace: android.widget.ImageButton get() = view!!.findViewById(R.id.backspace)
val Fragment.text_description: android.widget.TextView get() = view!!.findViewById(R.id.text_description)
/**
 * The result is typed as the app's own keyboard class, so the layout must inflate that class under
 * this id, or the read fails with a cast error.
 */
val Fragment.keyboard: com.zalletra.CFNumberKeyboard get() = view!!.findViewById(R.id.keyboard)
val Fragment.time_remaining: android.widget.TextView get() = view!!.findViewById(R.id.time_remaining)
val Fragment.expired: android.widget.TextView get() = view!!.findViewById(R.id.expired)
/**
 * The answer button is found on every read, like the rest, and throws when the fragment has no
 * view.
 */
val Fragment.btAnswer: android.widget.Button get() = view!!.findViewById(R.id.btAnswer)
