// The views of chat_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.chat_fragment

import android.support.v4.app.Fragment
import com.zalletra.guestuhost.R

/**
 * Each property looks its view up again on every read, through the fragment's root view, and keeps
 * no reference. Because of view!!, a read throws a NullPointerException when the fragment has no
 * view, that is, before onCreateView returns or after onDestroyView.
 */
val Fragment.chat_app_bar: android.widget.LinearLayout get() = view!!.findViewById(R.id.chat_app_bar)
val Fragment.toolbar_title: android.widget.TextView get() = view!!.findViewById(R.id.toolbar_title)
val Fragment.state_layout_root: android.widget.LinearLayout get() = view!!.findViewById(R.id.state_layout_root)
val Fragment.rq_change_state_to: android.widget.TextView get() = view!!.findViewById(R.id.rq_change_state_to)
val Fragment.otherStateLayout: android.widget.LinearLayout get() = view!!.findViewById(R.id.otherStateLayout)
val Fragment.statusCircle: android.widget.ImageView get() = view!!.findViewById(R.id.statusCircle)
val Fragment.otherState: android.widget.TextView get() = view!!.findViewById(R.id.otherState)
val Fragment.searchLayout: android.widget.LinearLayout get() = view!!.findViewById(R.id.searchLayout)
/**
 * The declared type must match the class that the layout inflates under this id. findViewById is
 * generic, so a mismatch is caught only at run time, as a cast failure where the value is used.
 */
val Fragment.et_search: android.widget.EditText get() = view!!.findViewById(R.id.et_search)
val Fragment.btSearchClear: android.widget.ImageView get() = view!!.findViewById(R.id.btSearchClear)
/**
 * This is the support-library RecyclerView, so the layout must use that class under chatList. A
 * lookup runs on every read, so code that touches the list often may hold the value in a local.
 */
val Fragment.chatList: android.support.v7.widget.RecyclerView get() = view!!.findViewById(R.id.chatList)
val Fragment.tv_empty_state: android.widget.TextView get() = view!!.findViewById(R.id.tv_empty_state)
val Fragment.ll_loading: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_loading)
val Fragment.input_group: android.widget.LinearLayout get() = view!!.findViewById(R.id.input_group)
/**
 * The text field and the send button are separate lookups. Code that reads both calls findViewById
 * twice, each time on the same root.
 */
val Fragment.edit_text: android.widget.EditText get() = view!!.findViewById(R.id.edit_text)
val Fragment.send_btn: android.widget.ImageView get() = view!!.findViewById(R.id.send_btn)
