/*
 * Calls the chat endpoints of TeamsApiInterface through Retrofit, using an OkHttp client that logs
 * bodies and adds a bearer token to each request. Gson reads and writes dates in RFC 1123 format,
 * and calls come back as RxJava Single or Completable values. The two chat-listing methods gather
 * every page through requestAll and getAllChatsByPage, which turns each raw Result into
 * PagedResults or an error. The other methods hand their Retrofit calls straight to the caller.
 */
package com.zalletra.chat

import com.renleren.utils.JSON
import com.zalletra.login.backendUrl
import com.zalletra.requests.okHttpLogger
import com.renleren.utils.PagedResults
import com.renleren.utils.convert
import com.renleren.utils.requestAll
import com.zalletra.GuestPreferences
import com.zalletra.teams.ChatConversationDTO
import com.zalletra.teams.ChatConversationFullDTO
import com.zalletra.teams.ChatMessageCreateDTO
import com.zalletra.teams.ChatMessageFullDTO
import com.zalletra.teams.ChatUserUpdateStateDTO
import com.zalletra.teams.GeoPointDTO
import com.zalletra.teams.TeamsApiInterface

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.threeten.bp.format.DateTimeFormatter

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

class ApiChats {
    /**
     * The token is read from GuestPreferences on every request, so a new login takes effect
     * without rebuilding the client.
     */
    private var headerAuthorizationInterceptor  = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val headers = request.headers().newBuilder()
                .add("Authorization", "Bearer " + GuestPreferences.get().accessTokenLogin)
                .build()
            val authorizedRequest = request.newBuilder().headers(headers).build()
            return chain.proceed(authorizedRequest)
        }
    }

    /**
     * Interceptors run in the order they are added, so the logger sees each request before the
     * Authorization header is put on.
     */
    private val okHttp = OkHttpClient.Builder()
        .addInterceptor(okHttpLogger("Chats", HttpLoggingInterceptor.Level.BODY))
        .addInterceptor(headerAuthorizationInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * This public Gson instance is the one the Retrofit converter uses, so anyone parsing the same
     * payloads gets the same date format.
     */
    val gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

    private val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttp)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .baseUrl(backendUrl("https://api.vendor.example/appgenerator/"))
        .build()

    private val service: TeamsApiInterface = retrofit.create(TeamsApiInterface::class.java)

    fun getOpenChats(entityId: Long?, chatUserId: Long?, userName: String?, userContact: String?, state: List<String>?, updatedOn: String?, page: Int?, pageSize: Int?, orderBy: String?, contentLanguage: Int?, includeMetadata: Boolean?): Single<List<ChatConversationDTO>> {
        // requestAll gives the page index i to each page request.
        return requestAll { i ->
            getAllChatsByPage(entityId, chatUserId, userName, userContact, state, updatedOn, i, pageSize, orderBy, contentLanguage, includeMetadata)
        }
    }

    fun getClosedChats(entityId: Long?, chatUserId: Long?, userName: String?, userContact: String?, state: List<String>?, updatedOn: String?, page: Int?, pageSize: Int?, orderBy: String?, contentLanguage: Int?, includeMetadata: Boolean?): Single<List<ChatConversationDTO>> {
        // Unlike the open-chat call, this passes requestAll a predicate on page > 1 as its first
        // argument.
        return requestAll({ it.page>1 }) { i ->
            getAllChatsByPage(entityId, chatUserId, userName, userContact, state, updatedOn, i, pageSize, orderBy, contentLanguage, includeMetadata)
        }
    }

    private fun getAllChatsByPage(entityId: Long?, chatUserId: Long?, userName: String?, userContact: String?, state: List<String>?, updatedOn: String?, page: Int?, pageSize: Int?, orderBy: String?, contentLanguage: Int?, includeMetadata: Boolean?): Single<PagedResults<ChatConversationDTO>> {
        // Chat_Get returns a Retrofit Result. A non-success HTTP status becomes an HttpException,
        // and a success is converted to PagedResults. When there is no response at all, which
        // happens on network failure, the Result's stored error is thrown.
        return service.Chat_Get(entityId, chatUserId, userName, userContact, state, updatedOn, page, pageSize, orderBy, contentLanguage, includeMetadata).map { result ->
            result.response()?.let { if (!it.isSuccessful) throw HttpException(it) else it.convert() } ?: throw result.error()!!
        }
    }


    fun getChatConversation(conversationIdentifier: String, userId: Long?, entityId: Long?, fromDate: String?, page: Int?, pageSize: Int?, orderBy: String?, contentLanguage: Int?, includeMetadata: Boolean?): Single<List<ChatMessageFullDTO>> {
        // Unlike the chat listing, this call makes a single request and returns the list exactly
        // as the API gives it.
        return service.Chat_GetConversationMessages(conversationIdentifier, userId, entityId, fromDate, page, pageSize, orderBy, contentLanguage, includeMetadata)
    }

    fun sendMessage(conversationIdentifier: String, message: String, deviceIdentifier: String?, lat: Double?, lon: Double?, srid: Int?, source: String?, type: String?, medium: String? ): Single<ChatMessageFullDTO> {
        // A GeoPointDTO is always built, so missing coordinates are sent as nulls inside it.
        return service.Chat_CreateMessage(conversationIdentifier, ChatMessageCreateDTO(message, deviceIdentifier, GeoPointDTO(lat, lon, srid), source, type, medium))
    }

    fun setConversationAsRead(conversationIdentifier: String, beforeDateTime: String?): Completable {
        // A null cutoff is sent as an empty string.
        return service.Chat_SetChatMessageAsReadBefore(conversationIdentifier, beforeDateTime?:"")
    }

    fun updateState(conversationIdentifier: String, state: ChatUserUpdateStateDTO): Single<ChatConversationFullDTO> {
        return service.Chat_UpdateState(conversationIdentifier, state)
    }

}
