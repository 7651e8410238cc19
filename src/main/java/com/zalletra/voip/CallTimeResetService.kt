/*
 * Zeroes the stored used call time once a stored reset moment passes, then schedules the next.
 * checkForReset arms the first alarm or resets if overdue; the alarm starts this service, whose
 * handler always resets. Each reset clears the stored moment, zeroes usage, logs the old total
 * after Firebase connects, and re-arms.
 */
package com.zalletra.voip

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import com.renleren.utils.Log
import com.zalletra.Firebase
import com.zalletra.GuestPreferences
import com.zalletra.addDay
import com.zalletra.addHour
import com.zalletra.dateTimeToString
import com.zalletra.setHour
import com.zalletra.setMinute
import com.zalletra.setSecond
import java.util.Calendar
import java.util.GregorianCalendar

class CallTimeResetService : IntentService(TAG) {

	companion object {

		val TAG: String = CallTimeResetService::class.java.simpleName!!

		fun checkForReset(context: Context) {
			val instance = Calendar.getInstance()
			val currentTimeMillis = instance.timeInMillis

			val callTimeResetDateMillis = GuestPreferences.get().callTimeResetDateMillis
			if (callTimeResetDateMillis == null) {
				setupAlarm(context)
			} else if (currentTimeMillis > callTimeResetDateMillis) {
				resetCallTime(context)
			}
		}

		private fun setupAlarm(context: Context) {
			val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

			val instance = Calendar.getInstance()
			addDay(instance, 1)
			setHour(instance, 0)
			setMinute(instance, 0)
			setSecond(instance, 1)

			// Stored before arming so checkForReset can catch an overdue reset if the alarm never
			// fires.
			GuestPreferences.get().callTimeResetDateMillis = instance.timeInMillis

			val pendingIntent = PendingIntent.getService(context, 0, Intent(context, CallTimeResetService::class.java), 0)
			// The same request code and intent match any earlier alarm, so only one stays
			// scheduled.
			alarmManager.cancel(pendingIntent)
			Log.i(TAG, "Scheduling Call Time Reset Alarm to " + dateTimeToString(instance))
			// May fire up to 5000 ms after the target, waking the device if asleep.
			alarmManager.setWindow(AlarmManager.RTC_WAKEUP, instance.timeInMillis, 5000, pendingIntent)
		}

		private fun resetCallTime(context: Context) {
			GuestPreferences.get().callTimeResetDateMillis = null

			// Read before zeroing so the log reports the old total; e.g. 3725000 ms becomes 3725
			// s, formatted "1:02:05".
			val usedMillis = GuestPreferences.get().usedCallTimeMillis ?: 0L
			GuestPreferences.get().usedCallTimeMillis = 0

			val previousDay = GregorianCalendar.getInstance()
			addHour(previousDay,-12)

			Firebase.connected
					.filter { it }
					.firstElement()
					.flatMapSingle { Firebase.subj }
					.subscribe { subject ->
						FBLogger.log("Call Time Reset. Previous call time: ${DateUtils.formatElapsedTime(usedMillis / 1000)}")
					}

			setupAlarm(context)
		}
	}

	/**
	 * @param intent which will be null if the service is being restarted after its process has gone away during previous execution.
	 */
	override fun onHandleIntent(intent: Intent?) {
		// A null intent still prints as "null" and the reset proceeds.
		Log.i(TAG, intent.toString())
		resetCallTime(this)
	}


}
