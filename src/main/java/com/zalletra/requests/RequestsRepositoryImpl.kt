/*
 * Wraps the request API and keeps the latest request list, notes and two badge counts in
 * BehaviorSubjects that other code can observe. refreshRequests fetches open and closed requests
 * together, publishes the combined list, then updateRequestsBadge counts open requests and unread
 * notes. It compares those counts with the stored ones to decide whether to post a local
 * notification, then stores the new counts. Most other overrides pass straight through to the API.
 * The counts start at -1, so the first refresh only records them.
 */
package com.zalletra.requests

import android.content.Context

import com.renleren.utils.Log
import com.zalletra.App
import com.zalletra.services.Notifications
import com.zalletra.teams.RequestDTO
import com.zalletra.teams.RequestFullDTO
import com.zalletra.teams.RequestNoteCreateDTO
import com.zalletra.teams.RequestNoteDTO
import com.zalletra.teams.RequestNoteFullDTO
import com.zalletra.teams.RequestUpdateStateDTO

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.BehaviorSubject

class RequestsRepositoryImpl(
    private val api: RequestsApiInterface

) : RequestsRepository {

    /**
     * Created with an empty default, so value is never null; the !! on the previous list in
     * refreshRequests depends on this.
     */
    val bsRequests: BehaviorSubject<List<RequestDTO>> = BehaviorSubject.createDefault(emptyList())
    val bsNotes: BehaviorSubject<List<RequestNoteDTO>> = BehaviorSubject.createDefault(emptyList())
    /**
     * -1 means no refresh has finished yet. A count stored as -1 blocks the notification for that
     * badge, so a cold start never notifies.
     */
    val bsUnreadNotes: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)
    val bsOpenRequests: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)


    override fun refreshRequests(entityId: Long?, context: Context) {


        // zip emits only when both calls succeed. If either fails, the subscriber gets a throwable
        // and nothing is published.
        Singles.zip(getOpenRequests(entityId), getClosedRequests(entityId))
            .doOnError { Log.i("error", "error: ${it.message ?: ""}") }
            .subscribe { data, throwable ->

                // Errors are already logged by doOnError
                if (throwable != null) return@subscribe

                // Read before onNext so the badge step can diff against the list that was current
                // before this refresh.
                val prevRequestsList = bsRequests.value

                val newList = data.first.plus(data.second)

                bsRequests.onNext(newList)

                updateRequestsBadge(newList, context, prevRequestsList!!)
            }
    }

    override fun refreshNotes(requestIdentifier: Int, requestId: Int?) {

        // A failed fetch is dropped and bsNotes keeps its last list.
        getNotes(requestIdentifier, requestId).subscribe { data, throwable ->
            if (throwable != null) return@subscribe
            bsNotes.onNext(data)
        }
    }


    override fun getOpenRequests(entityId: Long?): Single<List<RequestDTO>> {
        return api.getOpenRequests(entityId)
    }

    override fun getClosedRequests(entityId: Long?): Single<List<RequestDTO>> {
        return api.getClosedRequests(entityId)
    }

    override fun getRequestByID(identifier: Int): Single<RequestFullDTO> {
        return api.getRequestByID(identifier)
    }

    override fun updateState(
        identifier: Int,
        requestPatch: RequestUpdateStateDTO
    ): Single<RequestFullDTO> {
        return api.updateState(identifier, requestPatch)
    }

    override fun getNotes(requestIdentifier: Int, requestId: Int?): Single<List<RequestNoteDTO>> {
        return api.getNotes(requestIdentifier, requestId)
    }

    override fun markRequestAsOpened(requestIdentifier: Int): Completable {
        return api.setRequestAsOpened(requestIdentifier)
    }

    override fun markAllAsRead(requestIdentifier: Int, beforeDateTime: String?): Completable {
        return api.setNoteAsRead(requestIdentifier, beforeDateTime)
    }


    override fun sendMsg(
        requestIdentifier: Int,
        note: RequestNoteCreateDTO
    ): Single<RequestNoteFullDTO> {

        return api.sendMsg(requestIdentifier, note)
    }

    /**
     * Sends [text] as a note, then refreshes the notes so the sent one shows.
     */
    fun sendNote(requestIdentifier: Int, text: String): Single<RequestNoteFullDTO> {
        // doOnSuccess runs only after the send succeeds. The refresh passes a null requestId, so
        // it reloads by requestIdentifier alone.
        return sendMsg(requestIdentifier, RequestNoteCreateDTO(text)).doOnSuccess {
            refreshNotes(requestIdentifier, null)
        }
    }

    private fun updateRequestsBadge(
        newList: List<RequestDTO>,
        context: Context,
        oldRequestsList: List<RequestDTO>
    ) {

        var openRequestsBadge = 0

        var unreadNotesBadge = 0

        // Unread total is each request's unreadNotes plus one for each request whose wasRead is
        // false. For example, requests with unreadNotes 2 and with wasRead false and unreadNotes
        // null give 3.
        newList.forEach {

            if (it.unreadNotes != null) {
                unreadNotesBadge += it.unreadNotes
            }

            if (it.wasRead == false) {
                unreadNotesBadge += 1
            }

            if (it.state == RequestsState.NEW || it.state == RequestsState.WORKING) {
                openRequestsBadge += 1
            }

        }

        try {
            // Example: stored 3, new 4, so 4 > 3 and 3 > -1, and it notifies "4 open requests".
            // With stored -1 the inner check fails.
            if (openRequestsBadge > bsOpenRequests.value!!) {

                if (bsOpenRequests.value!! > -1) {

                    Notifications().createNotification(
                        "New Requests",
                        "$openRequestsBadge open requests",
                        context,
                        2
                    )
                }
            }
        } catch (e: Exception) {
            Log.i("teams_notifications", "error: ${e.message}")
        }


        try {
            if (unreadNotesBadge > bsUnreadNotes.value!!) {

                if (bsUnreadNotes.value!! > -1) {

                    // Checked only after the count has risen past a known previous value, so the
                    // diff runs only when a notification could be shown.
                    if (checkIfNecessaryCreateNotification(newList, oldRequestsList)) {

                        Notifications().createNotification(
                            "New Request Messages",
                            "$unreadNotesBadge unread request messages",
                            context,
                            3
                        )
                    }

                }
            }
        } catch (e: Exception) {
            Log.i("teams_notifications", "error: ${e.message}")
        }


        // Stored after both checks, so each comparison above used the counts from the previous
        // refresh.
        bsUnreadNotes.onNext(unreadNotesBadge)
        bsOpenRequests.onNext(openRequestsBadge)

    }

    private fun checkIfNecessaryCreateNotification(
        newRequestsList: List<RequestDTO>,
        oldRequestsList: List<RequestDTO>
    ): Boolean {

        // Keeps requests in the new list that have no equal entry in the old list, using
        // RequestDTO equality.
        val changedRequests = newRequestsList.toSet().minus(oldRequestsList.toSet())

        val app = App.instance

        // A null id becomes "", so the match against the current notes identifier fails for it.
        // The notification is suppressed only when the notes screen is showing the first changed
        // request.
        if (app.isNotesFragmentVisible() && (changedRequests.first().id?.toString() ?: "") == app.getCurrentNotesIdentifier()) {
            return false
        }

        return true
    }
}
