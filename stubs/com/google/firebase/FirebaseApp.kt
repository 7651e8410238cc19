// Stand-in for Firebase's app object (stubs/): it keeps the application context that the other Firebase
// stand-ins work in; not the real SDK.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var default: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = FirebaseApp(context.applicationContext).also { default = it }

        @JvmStatic
        fun getInstance(): FirebaseApp = default ?: throw IllegalStateException("FirebaseApp is not initialized")
    }
}
