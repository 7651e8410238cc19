package com.zalletra.services

import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.MalformedJsonException
import com.renleren.utils.DownloadUrl
import com.renleren.utils.Log
import com.zalletra.GuestPreferences
import com.zalletra.login.backendUrl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The app generator's protocol handler: the entity that a PIN opens, and the entity's app info.
 */
object GUService {

    private const val HANDLER_URL = "https://app.example/handlers/JsonProtocolHandler.ashx?Request=%5BcustomerId=CUSTOMER_ID_PLACEHOLDER;"

    private class PinAnswer(@SerializedName("applicationId") val applicationId: Int?)

    /** The entity id for [pin]; an unknown PIN gets no JSON back and fails with [MalformedJsonException]. */
    fun checkPinObs(pin: Int): Single<Int> = DownloadUrl.asObject(backendUrl(HANDLER_URL) + "keycode=$pin", PinAnswer::class.java)
            .map { it.applicationId ?: throw MalformedJsonException("No application for the PIN") }
            .onErrorResumeNext { Single.error(if (it is JsonParseException) MalformedJsonException(it.message) else it) }
            .observeOn(AndroidSchedulers.mainThread())

    /** The stored entity's app info, delivered on the main thread. */
    fun appInfoObs(): Single<AppInfo> = DownloadUrl.asObject(backendUrl(HANDLER_URL) + "applicationId=${GuestPreferences.get().appId};info=true", AppInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())

    /** Refreshes the stored app info. */
    fun sync() {
        appInfoObs().subscribe({ GuestPreferences.get().appInfo = it }, { Log.w("GUService", "Sync failed", it) })
    }
}
