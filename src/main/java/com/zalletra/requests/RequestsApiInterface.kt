package com.zalletra.requests

import com.zalletra.teams.RequestDTO
import com.zalletra.teams.RequestFullDTO
import com.zalletra.teams.RequestNoteCreateDTO
import com.zalletra.teams.RequestNoteDTO
import com.zalletra.teams.RequestNoteFullDTO
import com.zalletra.teams.RequestUpdateStateDTO

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Each default method builds a new ApiRequests and passes most arguments by position, so their
 * order must follow that call's parameter list.
 */
interface RequestsApiInterface {
    /**
     * Open means the comma-separated states "New,Working". Only entityId, the state filter and the
     * final flag are set.
     */
    fun getOpenRequests(entityId : Long?): Single<List<RequestDTO>> {
        return ApiRequests().getOpenRequests(
                entityId,
                null,
                null,
                null,
                null,
                "New,Working",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true
        )
    }

    /**
     * This has the same call shape as getOpenRequests but uses "Closed,Cancelled". Together the
     * two lists cover the four states RequestsAdapter shows as badges.
     */
    fun getClosedRequests(entityId : Long?): Single<List<RequestDTO>> {
        return ApiRequests().getClosedRequests(
                entityId,
                null,
                null,
                null,
                null,
                "Closed,Cancelled",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true
        )
    }

    fun getRequestByID(identifier : Int): Single<RequestFullDTO> {
        return ApiRequests().getRequestByID(
            identifier = identifier
        )
    }

    /**
     * Both ids are forwarded positionally, and 50 is the only other fixed argument.
     */
    fun getNotes(requestIdentifier : Int, requestId : Int?): Single<List<RequestNoteDTO>> {
        return ApiRequests().getNotes(requestIdentifier,
                requestId,
                null,
                null,
                null,
                50,
                null,
                null,
                null)
    }

    fun updateState(identifier : Int, requestPatch : RequestUpdateStateDTO): Single<RequestFullDTO> {
        return ApiRequests().updateState(
                identifier = identifier,
                requestPatch = requestPatch
        )
    }

    /**
     * The note is passed in the parameter named entity.
     */
    fun sendMsg(requestIdentifier : Int, note : RequestNoteCreateDTO): Single<RequestNoteFullDTO> {
        return ApiRequests().sendMsg(
                requestIdentifier = requestIdentifier,
                entity = note
        )
    }

    fun setRequestAsOpened(requestIdentifier : Int): Completable {
        return ApiRequests().setRequestAsOpened(
                requestIdentifier = requestIdentifier
        )
    }

    /**
     * beforeDateTime may be null; ApiRequests then sends an empty string.
     */
    fun setNoteAsRead(requestIdentifier : Int, beforeDateTime : String?): Completable {
        return ApiRequests().setNoteAsRead(
                requestIdentifier = requestIdentifier,
                beforeDateTime = beforeDateTime
        )
    }

}
