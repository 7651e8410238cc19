/*
 * Four rows of buttons are built once in init, each a horizontal LinearLayout whose keys share its
 * width equally. A click goes through press, which appends the key to any attached text view
 * before emitting it, so subscribers already see the updated text. Keys go out on a
 * PublishSubject, so only current subscribers receive them.
 */
package com.zalletra

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A phone keypad (1-9, *, 0, #). Each key press is emitted on [subject] and, when a text view is
 * set, appended to it.
 */
class CFNumberKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Exposed only as an Observable through subject, so outside code cannot push keys.
     */
    private val keys = PublishSubject.create<CharSequence>()

    val subject: Observable<CharSequence> get() = keys

    var textView: TextView? = null
        private set

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    init {
        orientation = VERTICAL
        listOf("123", "456", "789", "*0#").forEach { row ->
            addView(LinearLayout(context).apply {
                row.forEach { key ->
                    addView(Button(context).apply {
                        text = key.toString()
                        tag = key.toString()
                        setOnClickListener { press(key.toString()) }
                    }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun press(key: CharSequence) {
        textView?.append(key)
        keys.onNext(key)
    }
}
