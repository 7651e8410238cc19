/*
 * Shows a confirmation popup for a "tel:" link and, on confirm, passes the parsed contact to
 * PhoneActivity. onCreate strips the scheme, fills the labels from translations, and fills the
 * remaining call time from the helper's first emitted value. Dismissal is tied to finishing the
 * activity, so the activity lasts only as long as its dialog.
 */
package com.zalletra.voip

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.zalletra.AppTranslationKeys
import com.zalletra.guestuhost.R
import com.zalletra.tf

class ConfirmCallDialogActivity : Activity() {

    /**
     * Lazy, so the helper is built on first use inside onCreate and not while the activity is
     * being constructed.
     */
    private val phoneHelper: PhoneHelper by lazy { PhoneHelper(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Android only accepts window features requested before any content is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Without a data URI there is no number to confirm, so the activity fails instead of
        // showing an empty dialog.
        val data: String = intent.dataString ?: throw IllegalStateException("No data string")

        if (!data.startsWith("tel:")) throw IllegalStateException("data does not start with tel:")

        // Drops the four characters of "tel:", e.g. "tel:client:ZalleTraPhone0042" leaves
        // "client:ZalleTraPhone0042".
        val number = data.substring(4)
        val isClientNumber = number.matches(Regex("client:ZalleTraPhone\\d\\d\\d\\d"))
        val labelNumber = if (isClientNumber) {
            number.removePrefix("client:")
        } else {
            phoneHelper.parseNumber(number)?.formattedNumber
        }

        // The %number% placeholder is removed, ignoring case, because the number appears in its
        // own view below the title.
        val tfconfirmCall = tf(AppTranslationKeys.CONFIRM_CALL).replace("%number%", "", true).trim()
        // This parsed contact is both the one shown and the one handed to PhoneActivity on
        // confirm.
        val contactNumber = phoneHelper.deserializeContactNumber(number)

        val dialog = Dialog(this).also { it.setContentView(R.layout.call_confirmation_popup) }
        // Removes the dialog window's default background so only the layout's own drawing shows.
        dialog.window.setBackgroundDrawable(null)

        dialog.apply {

            val title = findViewById<TextView>(R.id.title)
            val phoneNumber = findViewById<TextView>(R.id.phoneNumber)
            val remainingTime = findViewById<TextView>(R.id.remaining_time)
            val cancel = findViewById<Button>(R.id.cancel)
            val callButton = findViewById<Button>(R.id.call_button)

            title.text = tfconfirmCall
            phoneNumber.text = contactNumber.formattedNumber
            // The entity's daily allowance less the time used (never below zero), once the settings are read;
            // the time goes on a new line in place of %time%.
            phoneHelper.timeRemainingObs.firstElement().subscribe { time ->
                remainingTime.text = tf(AppTranslationKeys.REMAINING_CALL_TIME_VALUE).run { replace("%time%", "\n" + time.formattedRemainingCallTime, true) }
            }
            cancel.text = tf(AppTranslationKeys.CANCEL)
            callButton.text = tf(AppTranslationKeys.CALL)

            callButton.setOnClickListener {
                startActivity(PhoneActivity.intentForContactNumber(this@ConfirmCallDialogActivity, contactNumber))
                // Dismissing here also finishes the activity through the dismiss listener.
                dialog.dismiss()
            }
            cancel.setOnClickListener { dialog.dismiss() }

            // Every way of closing the dialog ends the activity, so no blank activity stays
            // behind.
            setOnDismissListener { finish() }
            // A cancel from back or an outside tap goes through dismiss, so it reaches the same
            // finish path.
            setOnCancelListener { dialog.dismiss() }
            show()
        }
    }

    companion object {
        val TAG = ConfirmCallDialogActivity::class.java.simpleName
    }
}
