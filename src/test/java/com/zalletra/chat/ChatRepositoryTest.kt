package com.zalletra.chat

import com.zalletra.AppTest
import com.zalletra.GuestPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ChatRepositoryTest : AppTest() {

    @Test
    fun refreshingCountsTheOpenChatsAndTheirUnreadMessages() {
        GuestPreferences.get().appId = 42
        GuestPreferences.get().accessTokenLogin = backend.state.login("reception", "secret")!!
        val repo = ChatRepositoryImpl(object : ChatApiInterface {})
        repo.refreshChat(42L, RuntimeEnvironment.getApplication())
        waitFor { repo.bsOpenChats.value != -1 }
        assertEquals(2, repo.bsOpenChats.value)
        assertEquals(2, repo.bsUnreadMessages.value)
        assertEquals(setOf("42-7", "42-8"), repo.bsChat.value!!.filter { it.user?.state == "Open" }.map { it.id }.toSet())
    }
}
