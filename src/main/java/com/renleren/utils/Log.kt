package com.renleren.utils

/**
 * The app's logger over Logcat: tagged and untagged forms, "r" for records kept in release builds,
 * and key/value pairs put aside for crash reports.
 */
object Log {
    private const val DEFAULT_TAG = "ZalleTra"

    @JvmStatic
    var isConsoleLogging: Boolean = true

    @JvmStatic fun v(tag: String, msg: String): Int = if (isConsoleLogging) android.util.Log.v(tag, msg) else 0

    @JvmStatic fun d(tag: String, msg: String): Int = if (isConsoleLogging) android.util.Log.d(tag, msg) else 0
    @JvmStatic fun d(msg: String) = d(DEFAULT_TAG, msg)

    @JvmStatic fun i(tag: String, msg: String): Int = if (isConsoleLogging) android.util.Log.i(tag, msg) else 0
    @JvmStatic fun i(msg: String) = i(DEFAULT_TAG, msg)

    @JvmStatic fun w(tag: String, msg: String): Int = android.util.Log.w(tag, msg)
    @JvmStatic fun w(tag: String, msg: String, tr: Throwable?): Int = android.util.Log.w(tag, msg, tr)
    @JvmStatic fun w(msg: String) = w(DEFAULT_TAG, msg)
    @JvmStatic fun w(msg: String, tr: Throwable?) = w(DEFAULT_TAG, msg, tr)

    @JvmStatic fun e(tag: String, msg: String): Int = android.util.Log.e(tag, msg)
    @JvmStatic fun e(tag: String, msg: String, tr: Throwable?): Int = android.util.Log.e(tag, msg, tr)
    @JvmStatic fun e(msg: String) = e(DEFAULT_TAG, msg)

    /** A record that is logged whatever [isConsoleLogging] says. */
    @JvmStatic fun r(tag: String, msg: String): Int = android.util.Log.i(tag, msg)

    /** A key/value pair for crash reports; here it is logged. */
    @JvmStatic fun put(key: String, value: String?): Int = i(DEFAULT_TAG, "$key = $value")

    @JvmStatic fun getStackTraceString(tr: Throwable?): String = android.util.Log.getStackTraceString(tr)
}
