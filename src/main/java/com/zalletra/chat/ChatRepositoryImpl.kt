package com.zalletra.chat

import android.content.Context

import com.renleren.utils.Log
import com.zalletra.GuestPreferences
import com.zalletra.teams.ChatConversationDTO
import com.zalletra.teams.ChatConversationFullDTO
import com.zalletra.teams.ChatMessageFullDTO
import com.zalletra.teams.ChatUserUpdateStateDTO

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the latest chats, the shown conversation and the badge counts in subjects that observers
 * read; the badge subjects start at -1 meaning "not yet counted".
 */
class ChatRepositoryImpl(
    private val api: ChatApiInterface
) {

    val bsChat: BehaviorSubject<List<ChatConversationDTO>> = BehaviorSubject.createDefault(emptyList())
    val bsConversation: BehaviorSubject<List<ChatMessageFullDTO>> = BehaviorSubject.createDefault(emptyList())
    val bsOpenChats: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)
    val bsUnreadMessages: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)

    fun refreshChat(entityId: Long?, context: Context) {

        // If either call fails the whole refresh is dropped and the subjects keep their old values.
        Singles.zip(api.getOpenChats(entityId), api.getClosedChats(entityId))
            .doOnError { Log.i("error", "error: ${it.message ?: ""}") }
            .subscribe { data, throwable ->

                // Errors are already logged by doOnError
                if (throwable != null) return@subscribe

                bsChat.onNext(data.first.plus(data.second))

                updateChatBadge(data.first.size, data.first.plus(data.second).sumOf { it.unreadMessages ?: 0 })
            }
    }

    fun refreshConversation(conversationIdentifier: String, entityId: Long?) {

        api.getConversation(conversationIdentifier, entityId).subscribe { data, throwable ->
            if (throwable != null) return@subscribe
            bsConversation.onNext(data)
        }
    }

    fun sendMsg(conversationIdentifier: String, message: String): Single<ChatMessageFullDTO> {
        return api.sendMsg(conversationIdentifier, message)
    }

    /**
     * Sends, then refreshes the conversation so the sent message shows.
     */
    fun sendMessage(conversationIdentifier: String, message: String): Single<ChatMessageFullDTO> {
        return sendMsg(conversationIdentifier, message).doOnSuccess {
            refreshConversation(conversationIdentifier, GuestPreferences.get().appInfo?.entityId?.toLong())
        }
    }

    fun markAllAsRead(conversationIdentifier: String, beforeDateTime: String?): Completable {
        return api.setConversationAsRead(conversationIdentifier, beforeDateTime)
    }

    fun updateState(conversationIdentifier: String, state: ChatUserUpdateStateDTO): Single<ChatConversationFullDTO> {
        return api.updateState(conversationIdentifier, state)
    }

    private fun updateChatBadge(openChatsBadge: Int, unreadMessagesBadge: Int) {
        bsUnreadMessages.onNext(unreadMessagesBadge)
        bsOpenChats.onNext(openChatsBadge)
    }
}
