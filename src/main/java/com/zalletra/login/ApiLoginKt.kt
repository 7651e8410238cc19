@file:JvmName("ApiLoginKt")

package com.zalletra.login

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Sends each log line to Logcat under tag; defaults to full bodies.
 */
fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY): HttpLoggingInterceptor = HttpLoggingInterceptor { Log.d(tag, it) }.apply { this.level = level }

/**
 * The one setting that points the app's fixed hosts at another server: the system property
 * "zalletra.backend" (such as "http://127.0.0.1:8089") takes the place of the scheme and host of
 * [url], whose path is kept. Unset, [url] stays as it is.
 */
fun backendUrl(url: String): String {
    val backend = System.getProperty("zalletra.backend")?.trimEnd('/') ?: return url
    return backend + url.replaceFirst(Regex("^[a-z]+://[^/]*"), "")
}
