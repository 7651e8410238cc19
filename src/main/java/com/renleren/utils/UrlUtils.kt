package com.renleren.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.URLUtil
import com.zalletra.toast

object UrlUtils {
    /** Starts [intent]; false when nothing takes it, said in a toast when [showError]. */
    fun tryStartIntent(context: Context, intent: Intent, showError: Boolean): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        if (showError) toast("Nothing can open ${intent.data}")
        false
    }
}

fun String.fixMissingHttp(): String {
    return if (!URLUtil.isNetworkUrl(this)) "http://$this" else this
}
