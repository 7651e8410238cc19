package com.zalletra.chat

import android.content.Context

import com.renleren.utils.Log
import com.zalletra.App
import com.zalletra.GuestPreferences
import com.zalletra.services.Notifications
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

                // Read before onNext so the notifications compare against the previous list.
                val prevChats = bsChat.value!!
                val newList = data.first.plus(data.second)

                bsChat.onNext(newList)

                notifyNewChats(newList, prevChats, data.first.size, newList.sumOf { it.unreadMessages ?: 0 }, context)
                updateChatBadge(data.first.size, newList.sumOf { it.unreadMessages ?: 0 })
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

    /**
     * A local notification, opening the Chat tab, when the open chats grew by conversations not in the
     * previous list or the unread messages grew since the last count (none on the first count, still -1),
     * unless every conversation that grew is the one on screen.
     */
    private fun notifyNewChats(newList: List<ChatConversationDTO>, oldList: List<ChatConversationDTO>,
                               openChats: Int, unreadMessages: Int, context: Context) {
        fun old(chat: ChatConversationDTO) = oldList.firstOrNull { it.id == chat.id }
        val app = App.instance
        fun onScreen(changed: List<ChatConversationDTO>) =
                app.isChatConversationFragmentVisible() && changed.all { it.id == app.getCurrentChatIdentifier() }

        try {
            val opened = newList.filter { it.user?.state.equals("Open", true) && old(it) == null }
            if (bsOpenChats.value!! > -1 && openChats > bsOpenChats.value!! && opened.isNotEmpty() && !onScreen(opened)) {
                Notifications().createNotification("New Chats", "$openChats open chats", context, 4, CHAT_TAB)
            }
            val unread = newList.filter { (it.unreadMessages ?: 0) > (old(it)?.unreadMessages ?: 0) }
            if (bsUnreadMessages.value!! > -1 && unreadMessages > bsUnreadMessages.value!! && !onScreen(unread)) {
                Notifications().createNotification("New Chat Messages", "$unreadMessages unread chat messages", context, 5, CHAT_TAB)
            }
        } catch (e: Exception) {
            Log.i("teams_notifications", "error: ${e.message}")
        }
    }

    private fun updateChatBadge(openChatsBadge: Int, unreadMessagesBadge: Int) {
        bsUnreadMessages.onNext(unreadMessagesBadge)
        bsOpenChats.onNext(openChatsBadge)
    }

    companion object {
        /** The Chat tab's number in extra_go_to_specific_tab. */
        private const val CHAT_TAB = 3
    }
}
