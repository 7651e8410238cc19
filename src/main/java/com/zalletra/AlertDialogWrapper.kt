/*
 * Groups a dialog, its EditText and a string BehaviorSubject; show() opens the dialog, then raises
 * the keyboard.
 */
package com.zalletra

import android.os.Handler
import android.support.v7.app.AlertDialog
import android.widget.EditText

import com.renleren.utils.CodeUtils

import io.reactivex.subjects.BehaviorSubject

data class AlertDialogWrapper(
	var alertDialog: AlertDialog,
	var editText: EditText,
	var subject: BehaviorSubject<String>
) {
	fun show() {
		alertDialog.show()
		// The 100 ms delay lets the dialog appear before the keyboard is shown.
		Handler().postDelayed({
			CodeUtils.showKeyboard(editText)
		}, 100)
	}
}
