// Stand-in for the support library's EmojiAppCompatTextView (stubs/): a plain AppCompatTextView, as EmojiCompat
// here leaves text unchanged. Not the real library.
package android.support.text.emoji.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class EmojiAppCompatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
