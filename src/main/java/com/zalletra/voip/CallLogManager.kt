/*
 * Holds the call log as a list mirrored to a JSON file: construction loads the file, and each
 * accepted add rewrites the whole file and emits the list to observers.
 */
package com.zalletra.voip

import android.content.Context
import com.renleren.utils.FileUtils
import com.renleren.utils.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalletra.AppTranslationKeys
import com.zalletra.fcm.MyFirebaseMessagingService
import com.zalletra.tf
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Date

class CallLogManager(@Transient val callLogFile: File) : CallLogInternal() {
	val observable = BehaviorSubject.create<CallLogManager>()!!
	private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss zzz").create()

	/**
	 * Must follow the observable and gson initializers, which Kotlin runs in declaration order
	 * before this block.
	 */
	init {
		deserializeCallLog()
	}

	private fun serializeCallLog() = gson.toJson(this).let {
		Log.i(TAG, it)
		FileUtils.StrToFile(it, callLogFile)
	}

	private fun deserializeCallLog() {
		if (!callLogFile.exists()) return
		val string: String = FileUtils.StrFromFile(callLogFile)
		try {
			gson.fromJson(string, CallLogInternal::class.java)?.let {
				Log.i(TAG, "deserializeCallLog: " + it)
				// addAll bypasses the overridden add, so loaded entries are not deduplicated or
				// saved again.
				addAll(it)
				observable.onNext(this)
			}
		} catch (e: Exception) {
			Log.i(TAG, "Call Log Contents: $string")
			Log.w(TAG, e)
		}
	}

	override fun add(element: CallLogEntry): Boolean {
		// Skip an entry repeating the last one within 2.5 seconds
		lastOrNull()?.let {
			// Last at 10000 ms, new at 12000 ms: 2000 < 2500, so it is dropped yet reported as
			// added.
			if (it.contact == element.contact && it.type == element.type && element.timestamp.time - it.timestamp.time < 2500) {
				return true
			}
		}
		val add = super.add(element)

		// Without a scheduler, this subscribes and writes the file on the calling thread.
		Completable.fromCallable({ serializeCallLog() })
				.subscribe({ }, { e -> Log.w(TAG, "Error serializing call log", e) })

		observable.onNext(this)
		return add
	}

	fun addMissedCallAndAlert(context: Context, from: ContactNumber) {
		addMissedCall(from)
		MyFirebaseMessagingService.Notif(context, tf(AppTranslationKeys.MISSED_CALL_FROM).replace("XXX", from.formattedNumber)).display()
	}

	fun addMissedCall(from: ContactNumber) {
		add(CallLogEntry(from, CallLogType.Missed, Date(), 0))
	}

	companion object {
		internal val TAG = CallLogManager::class.java.simpleName

		private var instance: CallLogManager? = null

		lateinit var baseDir: File
	}

}
