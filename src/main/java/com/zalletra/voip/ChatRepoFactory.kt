/*
 * Builds a new ChatRepositoryImpl on each call, around an anonymous ChatApiInterface object that
 * overrides nothing.
 */
package com.zalletra.voip

import com.zalletra.chat.ChatApiInterface
import com.zalletra.chat.ChatRepositoryImpl

internal object ChatRepoFactory : () -> ChatRepositoryImpl {
    override fun invoke(): ChatRepositoryImpl = ChatRepositoryImpl(object : ChatApiInterface {})
}
