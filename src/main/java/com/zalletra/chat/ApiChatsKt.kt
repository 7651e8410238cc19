package com.zalletra.chat

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * BASIC logs only request and response lines, never headers or bodies.
 */
fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC): HttpLoggingInterceptor {
    val loggingInterceptor = HttpLoggingInterceptor { message ->
        Log.d(tag, message)
    }
    loggingInterceptor.level = level
    return loggingInterceptor
}
