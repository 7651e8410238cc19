// The views of user_message and remote_message by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.user_message.view

import android.view.View
import com.zalletra.guestuhost.R

val View.date_header: android.widget.TextView get() = findViewById(R.id.date_header)
val View.text_view: android.widget.TextView get() = findViewById(R.id.text_view)
val View.date_view: android.widget.TextView get() = findViewById(R.id.date_view)
