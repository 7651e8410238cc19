package com.zalletra.services

import com.zalletra.GuestPreferences
import com.zalletra.guestuhost.DeviceCommand
import com.zalletra.requests.ApiRequests
import com.zalletra.teams.GPhoneCommandBodyDTO
import com.zalletra.teams.GPhoneSimpleCommandDTO
import io.reactivex.Completable

/**
 * Sends commands to guest phones through the backend, which pushes them to each phone's token.
 */
object FCMSenderService {

    fun sendCommandObs(pushTokens: List<String>, command: DeviceCommand): Completable {
        val api = ApiRequests()
        val entityId = GuestPreferences.get().appId.toLong()
        return Completable.merge(pushTokens.map { api.sendCommand(GPhoneSimpleCommandDTO(entityId, it, GPhoneCommandBodyDTO(command.name))) })
    }
}
