// The views of call_log_fragment by id, as the code reads them (Kotlin 1.9 has no synthetic-views plugin).
package kotlinx.android.synthetic.main.call_log_fragment

import android.support.v4.app.Fragment
import com.zalletra.guestuhost.R

val Fragment.rvList: android.support.v7.widget.RecyclerView get() = view!!.findViewById(R.id.rvList)
val Fragment.tvEmpty: android.widget.TextView get() = view!!.findViewById(R.id.tvEmpty)
