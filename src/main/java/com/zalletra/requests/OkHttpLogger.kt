/*
 * Builds an OkHttp logging interceptor that writes each line to Android's debug log under the tag,
 * at BASIC level unless told otherwise.
 */
package com.zalletra.requests

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC): HttpLoggingInterceptor {
    return HttpLoggingInterceptor {
        Log.d(tag, it)
    }.apply {
        this.level = level
    }
}
