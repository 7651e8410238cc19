/*
 * Declares the request and note operations the app uses: listing open and closed requests,
 * fetching one request, changing its state, reading and sending notes, and marking things opened
 * or read. Queries return RxJava Single or Completable values.
 */
package com.zalletra.requests

import android.content.Context

import com.zalletra.teams.RequestDTO
import com.zalletra.teams.RequestFullDTO
import com.zalletra.teams.RequestNoteCreateDTO
import com.zalletra.teams.RequestNoteDTO
import com.zalletra.teams.RequestNoteFullDTO
import com.zalletra.teams.RequestUpdateStateDTO

import io.reactivex.Completable
import io.reactivex.Single

interface RequestsRepository {

    /**
     * Returns nothing, so callers get the refreshed data from wherever the implementation
     * publishes it rather than from this call.
     */
    fun refreshRequests(entityId: Long?, context: Context)

    fun refreshNotes(requestIdentifier: Int, requestId: Int?)

    fun markRequestAsOpened(
        requestIdentifier: Int
    ): Completable

    /**
     * A null beforeDateTime is sent to the backend as an empty string.
     */
    fun markAllAsRead(requestIdentifier: Int, beforeDateTime: String?): Completable

    fun updateState(identifier: Int, requestPatch: RequestUpdateStateDTO): Single<RequestFullDTO>

    fun getOpenRequests(entityId: Long?): Single<List<RequestDTO>>

    fun getClosedRequests(entityId: Long?): Single<List<RequestDTO>>

    fun getNotes(requestIdentifier: Int, requestId: Int?): Single<List<RequestNoteDTO>>

    fun getRequestByID(identifier: Int): Single<RequestFullDTO>

    fun sendMsg(requestIdentifier: Int, note: RequestNoteCreateDTO): Single<RequestNoteFullDTO>
}
