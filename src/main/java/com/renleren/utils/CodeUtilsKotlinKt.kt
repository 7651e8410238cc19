package com.renleren.utils

import android.os.Looper

fun requireMainThread() {
    // Threads without a Looper get null here, so they fail this check too.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalStateException("Must be called in the main thread!")
    }
}
