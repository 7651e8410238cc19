/*
 * Retrofit call that fetches an access token for a client name, emitted as an RxJava Observable of
 * String.
 */
package com.zalletra.guest.twilio

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TokenServiceAPI {
    @GET("accessToken")
    fun getAccessToken(@Query("clientName") clientName: String): Observable<String>
}
