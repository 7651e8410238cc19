package com.zalletra

import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test

class ReceptionTest : AppTest() {

    @Test
    fun receptionOnStoresThisDeviceAndSyncsInUsePhones() {
        val database = FirebaseDatabase.getInstance()
        database.seedFromJson(javaClass.getResource("/firebase/seed.json")!!.readText())
        GuestPreferences.get().androidId = "staff-phone-1"
        GuestPreferences.get().accessTokenLogin = backend.state.login("reception", "secret")!!
        GuestPreferences.applyNewEntity(42)
        waitFor { Firebase.deviceListSubject.value?.size == 5 }
        assertEquals("ZalleTraPhone9001", GuestPreferences.get().deviceId)

        ReceptionHelper.setAsReception()
        val inUse = listOf("push-0101", "push-0204", "push-0300")
        waitFor(15_000) { inUse.all { backend.state.commandsFor(it).isNotEmpty() } }
        assertEquals("ZalleTraPhone9001", database.read("settings/entity-42/reception"))
        assertEquals(ReceptionState.On, GuestPreferences.get().receptionState)
        inUse.forEach { assertEquals("fb_sync", backend.state.commandsFor(it).single().action) }
        assertEquals(0, backend.state.commandsFor("push-0102").size)

        ReceptionHelper.resetReception()
        waitFor { GuestPreferences.get().receptionState == ReceptionState.Empty }
        assertEquals(null, database.read("settings/entity-42/reception"))
    }
}
