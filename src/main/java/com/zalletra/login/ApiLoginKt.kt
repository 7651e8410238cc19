@file:JvmName("ApiLoginKt")

package com.zalletra.login

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Sends each log line to Logcat under tag; defaults to full bodies.
 */
fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY): HttpLoggingInterceptor = HttpLoggingInterceptor { Log.d(tag, it) }.apply { this.level = level }
