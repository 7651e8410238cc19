/*
 * Builds a client for the identity server. Each request is logged, then gets a bearer
 * Authorization header carrying the token given at construction. Retrofit turns TeamsApiInterface
 * calls into Singles parsed by a Gson set for RFC 1123 dates.
 */
package com.zalletra.login

import com.renleren.utils.JSON
import com.google.gson.Gson
import com.zalletra.teams.TeamsApiInterface
import com.zalletra.teams.UserInfoDTO

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.threeten.bp.format.DateTimeFormatter

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiIdServer(private val token: String) {

    private var headerAuthorizationInterceptor = Interceptor { chain ->
        val request = chain.request()
        // add, not set, so a header the request already has stays alongside this one.
        val headers = request.headers().newBuilder().add("Authorization", "Bearer $token").build()
        val r = request.newBuilder().headers(headers).build()
        chain.proceed(r)
    }

    /**
     * Interceptors run in the order added, so the body-level logger sees each request before the
     * Authorization header is attached.
     */
    private val okHttp: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(okHttpLogger("IdServer", HttpLoggingInterceptor.Level.BODY))
            .addInterceptor(headerAuthorizationInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    val gson: Gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

    private val retrofit: Retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl(backendUrl("https://auth.hostapp.example/idserver/"))
            .build()

    private val service = retrofit.create(TeamsApiInterface::class.java)

    /**
     * Each read makes a new Single, and Retrofit sends the request on every subscription.
     */
    val userInfo: Single<UserInfoDTO> get() = service.GetUserInfo()

}
