/*
 * Shows a numeric dialog prefilled with the used call time in seconds and hands the entered value
 * to UsedCallTimeInputHandler.
 */
package com.zalletra.ui

import android.support.v7.app.AlertDialog
import android.text.InputType
import com.zalletra.setupWithEditText
import com.zalletra.subscribe
import com.zalletra.voip.PhoneActivity

internal class UsedCallTimeDialog(val fragment: PhoneKeypadFragment) : (Unit) -> Unit {
	override fun invoke(unit: Unit) {
		val builder = AlertDialog.Builder(fragment.context!!)
				.setTitle("Set used call time in seconds")
		val (subject, editText) = builder
				.setupWithEditText(fragment.phoneHelper!!.timeRemainingObs.value!!.usedCallTimeMillis.div(1000).toString())
		editText.inputType = InputType.TYPE_CLASS_NUMBER
		builder.show()
		subject.subscribe(PhoneActivity.TAG + ".timeRemaining3", UsedCallTimeInputHandler(this))
	}
}
