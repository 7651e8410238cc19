/*
 * These helpers let views toggle visibility, pad all four sides equally and add weighted children
 * to a LinearLayout, and the keyboard calls are handed to CodeUtils. They also change a view's
 * layout height and swap one child view for another in place. The dialog helpers put a centred
 * EditText on an AlertDialog.Builder and send the entered text through a BehaviorSubject.
 * setupWithNumericEditText builds on setupWithEditText, so the numeric field's action works the
 * same way as pressing OK.
 */
package com.zalletra

import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.renleren.utils.CodeUtils

import io.reactivex.subjects.BehaviorSubject

fun View.setPadding(pad: Int) = setPadding(pad, pad, pad, pad)

fun View.visible() {
    visibility = View.VISIBLE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

var View.gone: Boolean
    get() = visibility == View.GONE
    set(b) {
        // Setting false always gives VISIBLE, even if the view was INVISIBLE before.
        visibility = if (b) View.GONE else View.VISIBLE
    }

var View.invisible: Boolean
    get() = visibility == View.INVISIBLE
    set(b) {
        visibility = if (b) View.INVISIBLE else View.VISIBLE
    }

fun LinearLayout.addView(child: View, width: Int, height: Int, weight: Float) {
    addView(child, LinearLayout.LayoutParams(width, height, weight))
}

fun LinearLayout.addView(child: View, width: Int, height: Int, weight: Int) {
    addView(child, LinearLayout.LayoutParams(width, height, weight.toFloat()))
}

fun EditText.showKeyboard() = CodeUtils.showKeyboard(this)
fun EditText.hideKeyboard() = CodeUtils.hideKeyboard(this)

/**
 * The subject sends the text once on OK and then completes, while Cancel or dismissing with back
 * completes it with no value. The caller still has to create and show the dialog.
 */
fun AlertDialog.Builder.setupWithEditText(initialValue: String = ""): Pair<BehaviorSubject<String>, EditText> {
    val input = EditText(context)
    input.gravity = Gravity.CENTER
    input.setText(initialValue)
    setView(input)
    val observable = BehaviorSubject.create<String>()
    // Button labels come from tf, so they follow the guest's chosen language.
    setPositiveButton(tf(AppTranslationKeys.OK), { dialog, _ ->
        val inText = input.text.toString()
        observable.onNext(inText)
        observable.onComplete()
        dialog.dismiss()
    })
    setNegativeButton(tf(AppTranslationKeys.CANCEL), { _, _ ->
        observable.onComplete()
    })
    setOnCancelListener {
        observable.onComplete()
    }
    return Pair(observable, input)
}

fun AlertDialog.Builder.setupWithNumericEditText(initialValue: String = ""): AlertDialogWrapper {
    val (observable, input) = setupWithEditText(initialValue)
    val alert = this.create()
    // getButton runs only when the numeric action fires, so by then the dialog must be showing for
    // the positive button to exist.
    CodeUtils.setupNumericEditText(input, { _, _ ->
        alert.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick()
    })
    return AlertDialogWrapper(alert, input, observable)
}


// region view.lpHeight

var View.lpHeight: Int
    get() = layoutParams?.height ?: -1
    set(height: Int) {
        // With no layout params, the setter does nothing and the getter returns -1, which is the
        // same value as MATCH_PARENT.
        layoutParams?.let {
            it.height = height
            requestLayout()
        }
    }

// endregion

fun ViewGroup.swap(oldView: View, newView: View) {
    // The new view goes in at the old index before the old one is removed, so it takes its place.
    // If oldView is not a child, the index is -1, so newView is appended at the end and nothing is
    // removed.
    val index = indexOfChild(oldView)
    addView(newView, index)
    removeView(oldView)
}
