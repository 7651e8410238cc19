/*
 * Kotlin extensions and top-level helpers for common Android tasks: toasts, dp conversion,
 * starting activities, phone and SIM queries, number formatting, shuffling and view sizing. Most
 * of them reach the app context through App.instance or the receiver Context, and they keep no
 * state between calls.
 */
package com.zalletra

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import java.util.Random

import kotlin.reflect.KClass

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.builder.ToStringBuilder
import org.apache.commons.lang3.builder.ToStringStyle

fun toast(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()

fun ltoast(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show()

/**
 * Truncates toward zero: at density 2.75, 15.dp gives 41.25, which becomes 41.
 */
val Int.dp: Int
	get() {
		val r = App.instance.resources
		return (this * r.displayMetrics.density).toInt()
	}

/** [dp] called as a function: getDp(15). */
@JvmName("dpOf")
fun getDp(value: Int): Int = value.dp

inline fun <reified T> Context.intent() = Intent(this, T::class.java)

/**
 * A null bundle gives "", null values are skipped, and any exception while reading gives "?".
 */
fun Bundle?.toDescriptiveString(): String {
	if (this == null) return ""
	try {
		val builder = ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		for (key in keySet()) {
			val value = this[key]
			if (value != null) builder.append(key, value)
		}
		return builder.toString()
	} catch (e: Exception) {
		Log.w("AndroidFun", "Bundle?.toDescriptiveString()", e)
	}
	return "?"
}

/**
 * The extras bundle is built and attached only when a builder is passed.
 */
fun Context.startActivity(cls: KClass<out Activity>, bundleBuilder: ((Bundle) -> Unit)? = null) {
	val intent = Intent(this, cls.java)
	if (bundleBuilder != null) {
		val extras = Bundle().apply { bundleBuilder(this) }
		intent.putExtras(extras)
	}
	startActivity(intent)
}

fun Context.startActivityNewTask(cls: KClass<out Activity>, intentBuilder: ((Intent) -> Unit)? = null) {
	// The builder runs after the flag is added, so it can add more flags or extras. NEW_TASK is
	// required when starting from a non-Activity context.
	val intent = Intent(this, cls.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	if (intentBuilder != null) intentBuilder(intent)
	startActivity(intent)
}

/**
 * Returns null unless READ_PHONE_STATE is granted, so simSerialNumber() and imei() then return
 * null too.
 */
fun Context.telephonyManagerWithPermission(): TelephonyManager? =
	if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) telephonyManager() else null

fun Context.telephonyManager(): TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

fun Context.simSerialNumber() = telephonyManagerWithPermission()?.simSerialNumber

fun Context.imei(): String? = telephonyManagerWithPermission()?.deviceId

/**
 * Only SIM_STATE_READY maps to null, so a non-null result means the SIM is not ready for use.
 */
fun TelephonyManager.simErrorString(): String? {
	return when (this.simState) {
		TelephonyManager.SIM_STATE_ABSENT -> "ABSENT"
		TelephonyManager.SIM_STATE_CARD_IO_ERROR -> "CARD_IO_ERROR"
		TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "NETWORK_LOCKED"
		TelephonyManager.SIM_STATE_NOT_READY -> "NOT_READY"
		TelephonyManager.SIM_STATE_PERM_DISABLED -> "PERM_DISABLED"
		TelephonyManager.SIM_STATE_PIN_REQUIRED -> "PIN_REQUIRED"
		TelephonyManager.SIM_STATE_PUK_REQUIRED -> "PUK_REQUIRED"
		TelephonyManager.SIM_STATE_READY -> null
		TelephonyManager.SIM_STATE_UNKNOWN -> "UNKNOWN"
		else -> "WTF!"
	}
}

/**
 * Uses the default locale: 3.14159.format(2) gives "3.14", though some locales use a comma as the
 * separator.
 */
fun Double.format(decimals: Int): String = java.lang.String.format("%." + decimals + "f", this)
fun Float.format(decimals: Int): String = java.lang.String.format("%." + decimals + "f", this)

/**
 * Catches only Exception, so Errors still propagate.
 */
fun <T> (() -> T).invokeInTryCatch(onError: (e: Exception) -> T): T {
	try {
		return invoke()
	} catch (e: Exception) {
		return onError(e)
	}
}

fun String?.trimToNull(): String? = StringUtils.trimToNull(this)

inline fun <T> Collection<T>.shuffle(): List<T> = shuffle(ArrayList<T>())

/**
 * Fisher–Yates pass over everything in `to`, including elements it held before. At index i it
 * swaps in a random index from i to size−1. An empty collection skips the loop.
 */
inline fun <T, C : MutableList<T>> Collection<T>.shuffle(to: C): C {
	to.addAll(this)
	val r = Random()
	(0..to.size - 1).forEach {
		val b = it + r.nextInt(to.size - it)
		val data = to[it]
		to[it] = to[b]
		to[b] = data
	}
	return to
}

/**
 * Throws when the ADB setting is absent. Any value other than 1 counts as disabled.
 */
@Throws(Settings.SettingNotFoundException::class)
fun Context.adbEnabled(): Boolean = Settings.Global.getInt(contentResolver, Settings.Global.ADB_ENABLED) == 1

// The dimension resource is resolved in pixels.
fun TextView.textSizeRes(res: Int) {
	setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(res))
}

/** Sets the height in the view's layout params (the badges size themselves after measuring). */
fun View.setLpHeight(height: Int) {
	// Only the field changes, with no requestLayout here, and layoutParams must already be
	// non-null.
	layoutParams.height = height
}
