package com.zalletra

import com.zalletra.requests.RequestsApiInterface
import com.zalletra.requests.RequestsRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RequestsRepositoryTest : AppTest() {

    @Test
    fun refreshCountsTheOpenRequestsOfTheEntity() {
        val prefs = GuestPreferences.get()
        prefs.appId = 42
        prefs.accessTokenLogin = backend.state.login("reception", "secret")!!
        val repo = RequestsRepositoryImpl(object : RequestsApiInterface {})

        repo.refreshRequests(42L, RuntimeEnvironment.getApplication())

        // Seeded for entity 42: 1001 New and 1002 Working open, 1003 Closed and 1004 Cancelled.
        waitFor { repo.bsOpenRequests.value != -1 }
        assertEquals(2, repo.bsOpenRequests.value)
        assertEquals(listOf(1001L, 1002L, 1003L, 1004L), repo.bsRequests.value!!.map { it.id!!.toLong() }.sorted())
    }
}
