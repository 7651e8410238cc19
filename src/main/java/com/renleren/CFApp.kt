package com.renleren

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/**
 * Base application: keeps the application context for code that runs outside any component.
 */
abstract class CFApp : Application() {

    override fun onCreate() {
        super.onCreate()
        storedContext = applicationContext
    }

    companion object {
        @JvmStatic
        lateinit var storedContext: Context

        /** A large or extra-large screen counts as a tablet. */
        @JvmStatic
        fun isTablet(): Boolean = (storedContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
