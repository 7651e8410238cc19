package com.zalletra

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.renleren.CFApp
import org.abtollc.sdk.AbtoPhone

class App : CFApp() {

    /** Analytics tracker; null until the entity's settings name a property id. */
    var tracker: Tracker? = null

    /** Identifier of the request whose notes are on screen, null while no notes screen shows. */
    private var currentNotesIdentifier: String? = null

    /** Identifier of the conversation on screen, null while no conversation shows. */
    private var currentChatIdentifier: String? = null

    val appContext: Context get() = applicationContext

    /** The SIP stack, made on first use. */
    val abtoPhone: AbtoPhone by lazy { AbtoPhone(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        GuestPreferences.init(this)
        FirebaseApp.initializeApp(this)
        // This install's push token, at each start (MyFirebaseMessagingService.onNewToken brings a newer one).
        FirebaseMessaging.getInstance().token.addOnSuccessListener { GuestPreferences.fcmToken.onNext(it) }
        FirebaseSettings().settingsSubject.subscribe({ settings ->
            tracker = settings.googleAnalytics?.let { GoogleAnalytics.getInstance(this).newTracker(it) }
        }, {})
    }

    fun notesFragmentResumed(requestIdentifier: String?) {
        currentNotesIdentifier = requestIdentifier
    }

    fun notesFragmentPaused() {
        currentNotesIdentifier = null
    }

    fun isNotesFragmentVisible(): Boolean = currentNotesIdentifier != null

    fun getCurrentNotesIdentifier(): String? = currentNotesIdentifier

    fun chatConversationFragmentResumed(conversationIdentifier: String?) {
        currentChatIdentifier = conversationIdentifier
    }

    fun chatConversationFragmentPaused() {
        currentChatIdentifier = null
    }

    fun isChatConversationFragmentVisible(): Boolean = currentChatIdentifier != null

    fun getCurrentChatIdentifier(): String? = currentChatIdentifier

    companion object {
        @JvmStatic
        lateinit var instance: App
    }
}
