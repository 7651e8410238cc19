// The views of chat_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.chat_fragment.view

import android.view.View
import com.zalletra.guestuhost.R

/**
 * These extensions search the receiver view and its descendants. They have no view!! and no
 * fragment, so they work on any inflated chat_fragment root, including a view that a fragment has
 * not attached yet. Nothing is cached between reads.
 */
val View.chat_app_bar: android.widget.LinearLayout get() = findViewById(R.id.chat_app_bar)
/**
 * If two views under the receiver share an id, findViewById returns the first one it finds. The
 * receiver should therefore be the chat_fragment root, not a parent that holds several copies of
 * the layout.
 */
val View.toolbar: android.support.v7.widget.Toolbar get() = findViewById(R.id.toolbar)
val View.toolbar_title: android.widget.TextView get() = findViewById(R.id.toolbar_title)
val View.state_layout_root: android.widget.LinearLayout get() = findViewById(R.id.state_layout_root)
val View.rq_change_state_to: android.widget.TextView get() = findViewById(R.id.rq_change_state_to)
val View.otherStateLayout: android.widget.LinearLayout get() = findViewById(R.id.otherStateLayout)
val View.statusCircle: android.widget.ImageView get() = findViewById(R.id.statusCircle)
val View.otherState: android.widget.TextView get() = findViewById(R.id.otherState)
val View.searchLayout: android.widget.LinearLayout get() = findViewById(R.id.searchLayout)
/**
 * The result is typed as the support-library RecyclerView, and any other class under this id fails
 * at run time.
 */
val View.chatList: android.support.v7.widget.RecyclerView get() = findViewById(R.id.chatList)
val View.tv_empty_state: android.widget.TextView get() = findViewById(R.id.tv_empty_state)
val View.ll_loading: android.widget.LinearLayout get() = findViewById(R.id.ll_loading)
val View.input_group: android.widget.LinearLayout get() = findViewById(R.id.input_group)
val View.edit_text: android.widget.EditText get() = findViewById(R.id.edit_text)
val View.send_btn: android.widget.ImageView get() = findViewById(R.id.send_btn)
