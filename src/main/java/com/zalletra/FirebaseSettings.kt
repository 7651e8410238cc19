/*
 * Fetches settings from Firebase by merging a default node with one keyed by the stored app id,
 * then republishes them through a BehaviorSubject that replays the latest value. First use of the
 * subject starts the first fetch; later updateSettings calls refetch into it.
 */
package com.zalletra

import com.renleren.utils.Log
import com.zalletra.voip.FBLogger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit

class FirebaseSettings {

    companion object {
        val TAG = FirebaseSettings::class.java.simpleName!!
    }

    var settings: Settings? = null
    val settingsSubject: BehaviorSubject<Settings> by lazy {
        BehaviorSubject.create<Settings>().apply {
            updateSettings(this)
        }
    }

    fun updateSettings(subject: BehaviorSubject<Settings> = settingsSubject): Observable<Settings> {
        Log.i(TAG, "updateSettings...")

        Firebase.subj.flatMap { firebase ->
            val d = firebase.getFreshValueObs("settings/default")
            val e = firebase.getFreshValueObs("settings/entity-${GuestPreferences.get().appId}")
            // Zips one value from each node, so both reads must emit before settings are built.
            Observables.zip(d, e) { dflt, ent ->
                Settings(dflt.merge(ent))
            }.firstOrError()
        }.subscribe({
            Log.i(TAG, "Got settings.")
            subject.onNext(it)
        }, {
            FBLogger.log("Error fetching settings: ${it.message}")
            Log.e(TAG, "Error fetching settings", it)
        })
        // The returned stream emits only after 5 quiet seconds.
        return subject.debounce(5, TimeUnit.SECONDS)
                .debugLog(TAG,"FROM_UPDATE_SETTINGS")
    }
}
