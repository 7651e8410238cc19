/*
 * Wraps the chat endpoints of ApiChats in default interface methods. Each method calls ApiChats()
 * afresh and returns its RxJava Single or Completable unchanged. Positional nulls fill every
 * optional filter the calls do not use. The three tag properties below are read only by sendMsg.
 */
package com.zalletra.chat

import com.zalletra.teams.ChatConversationDTO
import com.zalletra.teams.ChatConversationFullDTO
import com.zalletra.teams.ChatMessageFullDTO
import com.zalletra.teams.ChatUserUpdateStateDTO

import io.reactivex.Completable
import io.reactivex.Single

interface ChatApiInterface {

    /**
     * Interface properties with getters, so an implementer can override these tags; sendMsg reads
     * them on each send.
     */
    val medium: String get() = "IP"
    val source: String get() = "ZalleTra"
    val type: String get() = "TEXT"

    /**
     * Sends plain text with device identifier and location (lat, lon, srid) all null, tagged with
     * the current medium, source and type values.
     */
    fun sendMsg(
        conversationIdentifier: String,
        message: String
    ): Single<ChatMessageFullDTO> {

        return ApiChats().sendMessage(
            conversationIdentifier = conversationIdentifier,
            message = message, deviceIdentifier = null, lat = null, lon = null, srid = null,
            source = source,
            type = type,
            medium = medium
        )
    }

    /**
     * A null beforeDateTime is passed through as is; what it then marks is up to ApiChats.
     */
    fun setConversationAsRead(conversationIdentifier: String, beforeDateTime: String?): Completable {
        return ApiChats().setConversationAsRead(conversationIdentifier, beforeDateTime)
    }

    /**
     * Forwards the new user state and yields the updated full conversation.
     */
    fun updateState(conversationIdentifier: String, state: ChatUserUpdateStateDTO): Single<ChatConversationFullDTO> {
        return ApiChats().updateState(conversationIdentifier, state)
    }

    fun getOpenChats(entityId: Long?): Single<List<ChatConversationDTO>> {

        // Requests only conversations in the "Open" state.
        return ApiChats().getOpenChats(entityId, null, null, null, arrayListOf("Open"), null, null, null, null, null, null)
    }

    fun getConversation(conversationIdentifier: String, entityId: Long?): Single<List<ChatMessageFullDTO>> {
        // Fetches at most 100 messages of the entity.
        return ApiChats().getChatConversation(
            conversationIdentifier,
            null, entityId, null, null, 100, null, null, null
        )
    }

    /**
     * Same argument layout as getOpenChats, but calls getClosedChats and passes the "Closed" state
     * filter.
     */
    fun getClosedChats(entityId: Long?): Single<List<ChatConversationDTO>> {

        return ApiChats().getClosedChats(entityId, null, null, null, arrayListOf("Closed"), null, null, null, null, null, null)
    }
}
