/*
 * Exposes the backend's request, note, configuration and device-command calls as RxJava Single and
 * Completable streams over a Retrofit service. Every call goes through one OkHttp client, which
 * logs full bodies and attaches a bearer token read from GuestPreferences at send time. The two
 * list methods hand requestAll a lambda that calls getAllRequestByPage with the page number
 * requestAll supplies, and get back one list. getAllRequestByPage turns HTTP failures and
 * transport errors into stream errors. Every other method forwards its arguments straight to the
 * service.
 */
package com.zalletra.requests

import com.renleren.utils.JSON
import com.zalletra.login.backendUrl
import com.renleren.utils.PagedResults
import com.renleren.utils.convert
import com.renleren.utils.requestAll
import com.google.gson.Gson
import com.zalletra.GuestPreferences
import com.zalletra.teams.AppConfigurationDTO
import com.zalletra.teams.GPhoneSimpleCommandDTO
import com.zalletra.teams.RequestDTO
import com.zalletra.teams.RequestFullDTO
import com.zalletra.teams.RequestNoteCreateDTO
import com.zalletra.teams.RequestNoteDTO
import com.zalletra.teams.RequestNoteFullDTO
import com.zalletra.teams.RequestUpdateStateDTO
import com.zalletra.teams.TeamsApiInterface

import io.reactivex.Completable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.threeten.bp.format.DateTimeFormatter

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiRequests {

    /**
     * The token is read inside the lambda on each request, so a token saved later applies to later
     * calls without rebuilding the client; add appends the header, leaving any Authorization
     * header already on the request in place.
     */
    private var headerAuthorizationInterceptor: Interceptor = Interceptor { chain ->
        val originalRequest = chain.request()

        // Request customization: add request headers
        val headers = originalRequest.headers().newBuilder()
                .add("Authorization", "Bearer " + GuestPreferences.get().accessTokenLogin)
                .build()

        // OkHttp requests are immutable, so a copy is built carrying the extended headers.
        val request = originalRequest.newBuilder()
                .headers(headers)
                .build()
        chain.proceed(request)
    }

    /**
     * Application interceptors run in the order added, so the logger runs before the Authorization
     * header is attached and logs the request without it.
     */
    private val okHttp = OkHttpClient.Builder()
            .addInterceptor(okHttpLogger("Requests", HttpLoggingInterceptor.Level.BODY))
            .addInterceptor(headerAuthorizationInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * Public so callers can parse with the same Gson, whose date format is set from the RFC 1123
     * formatter; the Retrofit converter below uses this instance.
     */
    val gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson
    /**
     * createAsync makes Retrofit enqueue calls on OkHttp's own threads, so subscribers need no
     * subscribeOn for network work. Retrofit rejects a base URL that does not end in a slash.
     */
    private val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl(backendUrl("https://api.hotelapp.example/appgenerator/"))
            .build()
    private val service = retrofit.create(TeamsApiInterface::class.java)

    /**
     * Each page fetched gets its page number from the lambda's argument, not from the page
     * parameter.
     */
    fun getOpenRequests(
            entityId: Long?,
            chatUserId: Long?,
            userName: String?,
            userContact: String?,
            type: String?,
            state: String?,
            wasRead: Boolean?,
            createdOn: String?,
            updatedOn: String?,
            unreadNotes: Int?,
            page: Int?,
            pageSize: Int?,
            orderBy: String?,
            contentLanguage: Int?,
            includeMetadata: Boolean?
    ): Single<List<RequestDTO>> = requestAll({
        getAllRequestByPage(
                entityId, chatUserId, userName, userContact, type, state,
                wasRead, createdOn, updatedOn, unreadNotes, it, pageSize,
                orderBy, contentLanguage, includeMetadata)
    })


    /**
     * Unlike getOpenRequests, this also passes requestAll a predicate that is true when a result's
     * page is above 1.
     */
    fun getClosedRequests(
            entityId: Long?,
            chatUserId: Long?,
            userName: String?,
            userContact: String?,
            type: String?,
            state: String?,
            wasRead: Boolean?,
            createdOn: String?,
            updatedOn: String?,
            unreadNotes: Int?,
            page: Int?,
            pageSize: Int?,
            orderBy: String?,
            contentLanguage: Int?,
            includeMetadata: Boolean?
    ): Single<List<RequestDTO>> = requestAll({ it.page > 1 }, {
        getAllRequestByPage(
                entityId, chatUserId, userName, userContact, type, state, wasRead, createdOn,
                updatedOn, unreadNotes, it, pageSize, orderBy, contentLanguage, includeMetadata)
    })

    /**
     * The service returns a Retrofit Result, which carries either a response or the transport
     * error, so failures surface through map instead of being thrown by Retrofit. For example, a
     * 404 reply ends the Single with an HttpException, and a dropped connection ends it with the
     * original IOException.
     */
    private fun getAllRequestByPage(
            entityId: Long?,
            chatUserId: Long?,
            userName: String?,
            userContact: String?,
            type: String?,
            state: String?,
            wasRead: Boolean?,
            createdOn: String?,
            updatedOn: String?,
            unreadNotes: Int?,
            page: Int?,
            pageSize: Int?,
            orderBy: String?,
            contentLanguage: Int?,
            includeMetadata: Boolean?
    ): Single<PagedResults<RequestDTO>> {

        return service.Requests_Get(
                entityId = entityId,
                chatUserId = chatUserId,
                userName = userName,
                userContact = userContact,
                type = type,
                state = state,
                wasRead = wasRead,
                createdOn = createdOn,
                updatedOn = updatedOn,
                unreadNotes = unreadNotes,
                page = page,
                pageSize = pageSize,
                orderBy = orderBy,
                contentLanguage = contentLanguage,
                includeMetadata = includeMetadata
        ).map { result ->
            result.response()?.run {
                // A non-2xx status still yields a response object, so it has to be rejected here.
                if (!isSuccessful) throw HttpException(this)

                // Only a successful response reaches the conversion to PagedResults.
                convert()
            } ?: throw result.error()!!
        }
    }

    /**
     * Posts a new note on the request with the given identifier and emits the created note.
     */
    fun sendMsg(requestIdentifier: Int, entity: RequestNoteCreateDTO): Single<RequestNoteFullDTO> = service.Requests_CreateNote(requestIdentifier, entity)

    /**
     * Fetches one call's worth of notes; unlike the request lists, this is not paged through
     * requestAll.
     */
    fun getNotes(
            requestIdentifier: Int
            , requestId: Int?
            , sentByUser: Boolean?
            , fromDate: String?
            , page: Int?
            , pageSize: Int?
            , orderBy: String?
            , contentLanguage: Int?
            , includeMetadata: Boolean?
    ): Single<List<RequestNoteDTO>> = service.Requests_GetNotes(
            requestIdentifier, requestId, sentByUser, fromDate, page, pageSize, orderBy, contentLanguage, includeMetadata)

    fun setNoteAsRead(requestIdentifier: Int, beforeDateTime: String?): Completable {
        // A null date is sent as an empty string.
        return service.Requests_SetAsReadBefore(requestIdentifier, beforeDateTime ?: "")
    }

    fun setRequestAsOpened(requestIdentifier: Int): Completable = service.Requests_MarkAsRead(requestIdentifier)

    fun getRequestByID(identifier: Int): Single<RequestFullDTO> {
        return service.Requests_GetByIdentifier(identifier)
    }

    fun updateState(identifier: Int, requestPatch: RequestUpdateStateDTO): Single<RequestFullDTO> {
        return service.Requests_UpdateState(identifier, requestPatch)
    }

    fun getAdditionalConfigs(entityId: Int): Single<AppConfigurationDTO> {
        return service.Entities_GetAppConfigurations(entityId)
    }

    /**
     * Emits completion without a body once the service accepts the command.
     */
    fun sendCommand(command: GPhoneSimpleCommandDTO): Completable = service.ZalleTraPhones_SendCommandToDevice(command)


}
