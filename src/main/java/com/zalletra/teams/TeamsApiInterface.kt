package com.zalletra.teams

import com.zalletra.login.LoginBody
import com.zalletra.login.LoginObject

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface TeamsApiInterface {
    /**
     * Chat_ConfirmMessageReception
     * Confirms the chat message reception.
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter messageIdentifier The message identifier.
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/received")
    fun Chat_ConfirmMessageReception(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Path("messageIdentifier") messageIdentifier: kotlin.Long
    ): Completable

    /**
     * Chat_CreateMessage
     * Creates a chat message
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter messageCreateDto Message parameters.
     */
    @POST("chat/{conversationIdentifier}/messages")
    fun Chat_CreateMessage(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Body messageCreateDto: ChatMessageCreateDTO
    ): Single<ChatMessageFullDTO>

    /**
     * Chat_Get
     * Gets the chat conversations.
     * @parameter entityId An optional identifier of an entity in order to use as filter.
     * @parameter chatUserId A filter based on the identifier of the user who created the conversation.
     * @parameter userName A filter based on the name, identification or email of the user who created the conversation.
     * @parameter userContact A filter based on the contact of the user who created the conversation.
     * @parameter state A filter based on the state. Accepts multiple values.
     * @parameter updatedOn A filter based on the update date.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("chat")
    fun Chat_Get(
        @Query("entityId") entityId: kotlin.Long?,
        @Query("chatUserId") chatUserId: kotlin.Long?,
        @Query("userName") userName: kotlin.String?,
        @Query("userContact") userContact: kotlin.String?,
        @Query("state") state: kotlin.collections.List<kotlin.String>?,
        @Query("updatedOn") updatedOn: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<Result<List<ChatConversationDTO>>>

    /**
     * Chat_GetByIdentifier
     * Gets a chat conversation
     * @parameter conversationIdentifier The conversation identifier.
     */
    @GET("chat/{conversationIdentifier}")
    fun Chat_GetByIdentifier(@Path("conversationIdentifier") conversationIdentifier: kotlin.String): Single<ChatConversationFullDTO>

    /**
     * Chat_GetChatMessagesCheckRead
     * Set an array of chat messages as read.
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter messageIdentifiers The collection of identifiers.
     */
    @POST("chat/{conversationIdentifier}/messages/checkread")
    fun Chat_GetChatMessagesCheckRead(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Body messageIdentifiers: kotlin.collections.List<Long>
    ): Completable

    /**
     * Chat_GetConversationMessages
     * Gets the chat messages from a conversation
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter userId A filter based on the identification of the user who sent the message.
     * @parameter entityId A filter based on the identifier of the entity.
     * @parameter fromDate A filter based on the date the message was sent.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("chat/{conversationIdentifier}/messages")
    fun Chat_GetConversationMessages(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Query("userId") userId: kotlin.Long?,
        @Query("entityId") entityId: kotlin.Long?,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<ChatMessageFullDTO>>

    /**
     * Chat_GetMessage
     * Gets a chat message
     * @parameter identifier The identifier of the message
     * @parameter conversationIdentifier The conversation identifier.
     */
    @GET("chat/{conversationIdentifier}/messages/{identifier}")
    fun Chat_GetMessage(
        @Path("identifier") identifier: kotlin.Long,
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String
    ): Single<ChatMessageFullDTO>

    /**
     * Chat_SetChatMessageAsRead
     * Set a collection of chat messages as read.
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter messageIdentifiers The collection of identifiers.
     */
    @PATCH("chat/{conversationIdentifier}/messages/read")
    fun Chat_SetChatMessageAsRead(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Body messageIdentifiers: kotlin.collections.List<Long>
    ): Completable

    /**
     * Chat_SetChatMessageAsRead
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter messageIdentifier The message identifier
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/read")
    fun Chat_SetChatMessageAsRead(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Path("messageIdentifier") messageIdentifier: kotlin.Long
    ): Single<ChatMessageFullDTO>

    /**
     * Chat_SetChatMessageAsReadBefore
     * Set chat messages as read before date and time.
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter beforeDate The date and time.
     */
    @PATCH("chat/{conversationIdentifier}/messages/read-before")
    fun Chat_SetChatMessageAsReadBefore(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Body beforeDate: String
    ): Completable

    /**
     * Chat_UpdateState
     * Updates the state of a chat conversation
     * @parameter conversationIdentifier The conversation identifier.
     * @parameter state The state of the chat conversation.
     */
    @PATCH("chat/{conversationIdentifier}/state")
    fun Chat_UpdateState(
        @Path("conversationIdentifier") conversationIdentifier: kotlin.String,
        @Body state: ChatUserUpdateStateDTO
    ): Single<ChatConversationFullDTO>

    /**
     * Entities_ChatConversationsClosed
     * Closes chat conversations updated before a specified date time.
     * @parameter identifier The entity identifier.
     * @parameter olderThan The date time to be used as filter to close the chat conversations updated before this date time.
     */
    @PATCH("entities/{identifier}/chat/closed")
    fun Entities_ChatConversationsClosed(
        @Path("identifier") identifier: kotlin.Long,
        @Body olderThan: String
    ): Completable

    /**
     * Entities_Create
     * Creates a new entity with the specified details.
     * @parameter entity Entity parameters.
     * @parameter languageIdentifier The language identifier to input the content.
     */
    @POST("entities")
    fun Entities_Create(
        @Body entity: EntityDTO,
        @Query("languageIdentifier") languageIdentifier: kotlin.Int
    ): Single<com.zalletra.teams.EntityDTO>

    /**
     * Entities_Get
     * Gets all the entities associated to the application.
     * @parameter languageIdentifier The language identifier to retrieve the content.
     * @parameter id A filter based on the identifier of the entity.
     * @parameter name A filter based on the name of the entity.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("entities")
    fun Entities_Get(
        @Query("languageIdentifier") languageIdentifier: kotlin.Int,
        @Query("id") id: kotlin.Long?,
        @Query("name") name: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<EntityDTO>>

    /**
     * Entities_GetAppConfigurations
     * Get the application configurations for an entity.
     * @parameter entityIdentifier The entity identifier.
     */
    @GET("entities/{entityIdentifier}/config/app")
    fun Entities_GetAppConfigurations(@Path("entityIdentifier") entityIdentifier: kotlin.Int): Single<AppConfigurationDTO>

    /**
     * Entities_GetApplicationRequests
     * Gets the applications requests received in the entity.
     * @parameter identifier The entity identifier.
     * @parameter entityId A filter based on the identifier of the entity.
     * @parameter chatUserId A filter based on the identification of the user who created the request.
     * @parameter userName A filter based on the name, identification or email of the user who created the request.
     * @parameter userContact A filter based on the contact of the user who created the request.
     * @parameter type A filter based on the type of the request.
     * @parameter state A filter based on the state of the request.
     * @parameter wasRead A filter based on if the request was read.
     * @parameter createdOn A filter based on the date the request was created.
     * @parameter updatedOn A filter based on the date the request was updated.
     * @parameter unreadNotes A filter based on number of unread notes in the request.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("entities/{identifier}/requests")
    fun Entities_GetApplicationRequests(
        @Path("identifier") identifier: kotlin.Long,
        @Query("entityId") entityId: kotlin.Long?,
        @Query("chatUserId") chatUserId: kotlin.Long?,
        @Query("userName") userName: kotlin.String?,
        @Query("userContact") userContact: kotlin.String?,
        @Query("type") type: kotlin.String?,
        @Query("state") state: kotlin.collections.List<kotlin.String>?,
        @Query("wasRead") wasRead: kotlin.Boolean?,
        @Query("createdOn") createdOn: kotlin.String?,
        @Query("updatedOn") updatedOn: kotlin.String?,
        @Query("unreadNotes") unreadNotes: kotlin.Int?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<RequestDTO>>

    /**
     * Entities_GetByIdentifier
     * Gets the entity by identifier.
     * @parameter identifier The entity identifier.
     * @parameter languageIdentifier The language identifier to retrieve the content.
     */
    @GET("entities/{identifier}")
    fun Entities_GetByIdentifier(
        @Path("identifier") identifier: kotlin.Long,
        @Query("languageIdentifier") languageIdentifier: kotlin.Int
    ): Single<EntityDTO>

    /**
     * Entities_GetChatConfigurations
     * Get the chat configurations for an entity.
     * @parameter entityIdentifier The entity identifier.
     */
    @GET("entities/{entityIdentifier}/config/chat")
    fun Entities_GetChatConfigurations(@Path("entityIdentifier") entityIdentifier: kotlin.Long): Single<ChatConfigurationDTO>

    /**
     * Entities_GetEvents
     * Gets all the events for an entity
     * @parameter entityIdentifier The entity identifier.
     */
    @GET("entities/{entityIdentifier}/events")
    fun Entities_GetEvents(@Path("entityIdentifier") entityIdentifier: kotlin.Long): Single<List<Event>>

    /**
     * Entities_GetLanguages
     * Gets all the configured languages for the entity.
     * @parameter entityIdentifier The entity identifier.
     */
    @GET("entities/{entityIdentifier}/languages")
    fun Entities_GetLanguages(@Path("entityIdentifier") entityIdentifier: kotlin.Long): Single<List<LanguageDTO>>

    /**
     * Entities_GetLast50ApplicationRequests
     * Gets the last 50 applications requests received in the entity.
     * @parameter identifier The entity identifier.
     */
    @GET("entities/{identifier}/requests/last50")
    fun Entities_GetLast50ApplicationRequests(@Path("identifier") identifier: kotlin.Long): Single<List<RequestDTO>>

    /**
     * Entities_GetNotificationConfigurations
     * Get the notification configurations for an entity.
     * @parameter entityIdentifier The entity identifier.
     */
    @GET("entities/{entityIdentifier}/config/notification")
    fun Entities_GetNotificationConfigurations(@Path("entityIdentifier") entityIdentifier: kotlin.Long): Single<NotificationConfigurationDTO>

    /**
     * Entities_RequestsClosed
     * Closes requests updated before a specified date time.
     * @parameter identifier The entity identifier.
     * @parameter olderThan The date time to be used as filter to close the requests updated before this date time.
     */
    @PATCH("entities/{identifier}/requests/closed")
    fun Entities_RequestsClosed(
        @Path("identifier") identifier: kotlin.Long,
        @Body olderThan: String
    ): Completable

    /**
     * Entities_UpdateAppConfigurations
     * Updates an application configurations.
     * @parameter entityIdentifier The entity identifier.
     * @parameter updateConfig The configurations to be updated.
     */
    @PATCH("entities/{entityIdentifier}/config/app")
    fun Entities_UpdateAppConfigurations(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body updateConfig: AppConfigurationDTO
    ): Single<AppConfigurationDTO>

    /**
     * Entities_UpdateAppRemoveLogo
     * Removes the logo from the app configurations.
     * @parameter entityIdentifier The entity identifier.
     * @parameter logo The logo to remove.
     */
    @PATCH("entities/{entityIdentifier}/config/app/removeLogo")
    fun Entities_UpdateAppRemoveLogo(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body logo: MultimediaContentDTO
    ): Single<AppConfigurationDTO>

    /**
     * Entities_UpdateAppUploadedLogo
     * Updates an application configuration with an uploaded logo.
     * @parameter entityIdentifier The entity identifier.
     * @parameter file The uploaded logo file.
     */
    @POST("entities/{entityIdentifier}/config/app/uploadedLogo")
    fun Entities_UpdateAppUploadedLogo(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body file: UploadedFileDTO
    ): Single<AppConfigurationDTO>

    /**
     * Entities_UpdateFirebaseCheckout
     * Finishes the setup of the device to be used in firebase notifications.
     * @parameter entityIdentifier The entity identifier.
     * @parameter device The device that should be updated.
     */
    @PATCH("entities/{entityIdentifier}/firebaseCheckout")
    fun Entities_UpdateFirebaseCheckout(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body device: DeviceDTO
    ): Completable

    /**
     * Entities_UpdateNotificationConfigurations
     * Updates a notification configurations.
     * @parameter entityIdentifier The entity identifier.
     * @parameter updateConfig The configurations to be updated.
     */
    @PATCH("entities/{entityIdentifier}/config/notification")
    fun Entities_UpdateNotificationConfigurations(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body updateConfig: NotificationConfigurationDTO
    ): Single<NotificationConfigurationDTO>

    /**
     * Entities_UpdateStateChatConfigurations
     * Updates the chat configuration state.
     * @parameter entityIdentifier The entity identifier.
     * @parameter concierge The configurations to be updated.
     */
    @PATCH("entities/{entityIdentifier}/config/chat/state")
    fun Entities_UpdateStateChatConfigurations(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body concierge: ChatConfigurationUpdateDTO
    ): Single<ChatConfigurationDTO>

    /**
     * Entities_UpdateStateUsersChatConfigurations
     * Updates the chat configuration state and users.
     * @parameter entityIdentifier The entity identifier.
     * @parameter concierge The configurations to be updated.
     */
    @PATCH("entities/{entityIdentifier}/config/chat/stateUsers")
    fun Entities_UpdateStateUsersChatConfigurations(
        @Path("entityIdentifier") entityIdentifier: kotlin.Long,
        @Body concierge: ChatConfigurationUpdateDTO
    ): Single<ChatConfigurationDTO>

    /**
     * GetUserInfo
     * Gets information about the current user.
     */
    @GET("connect/userinfo")
    fun GetUserInfo(): Single<UserInfoDTO>


    /**
     * ZalleTraPhones_GetFirebaseCustomToken
     * Requests a firebase custom token.
     * @parameter entityId The entity identifier.
     */
    @GET("zalletra-phones/firebase/custom-token")
    fun ZalleTraPhones_GetFirebaseCustomToken(
        @Query("entityId") entityId: kotlin.Long
    ): Single<kotlin.String>

    /**
     * ZalleTraPhones_SendCommandToDevice
     * Sends a command to a device.
     * @parameter command The command to send.
     */
    @POST("zalletra-phones/commands")
    fun ZalleTraPhones_SendCommandToDevice(@Body command: GPhoneSimpleCommandDTO): Completable

    /**
     * Listings_GetAirportsListing
     * Get a list of airports.
     */
    @GET("listings/airports")
    fun Listings_GetAirportsListing(): Single<List<AirportListingDTO>>

    /**
     * Listings_GetCountriesListing
     * Get a list of countries.
     */
    @GET("listings/countries")
    fun Listings_GetCountriesListing(): Single<List<CountryDTO>>

    /**
     * Listings_GetEntitiesListing
     * Get a simplified list of entities.
     */
    @GET("listings/entities")
    fun Listings_GetEntitiesListing(): Single<List<EntityListingDTO>>

    /**
     * Listings_GetEntityGroupMembersListing
     * Get a simplified list of entities that are part of a group.
     * @parameter identifier The group entity identifier.
     */
    @GET("listings/entities/{identifier}/groupmembers")
    fun Listings_GetEntityGroupMembersListing(@Path("identifier") identifier: kotlin.Long): Single<List<EntityListingDTO>>

    /**
     * Listings_GetLanguagesListing
     * Get a list of languages.
     */
    @GET("listings/languages")
    fun Listings_GetLanguagesListing(): Single<List<LanguageDTO>>

    /**
     * Listings_GetListingsRequestType
     * Get the request types.
     */
    @GET("listings/requestType")
    fun Listings_GetListingsRequestType(): Single<List<RequestTypeListingDTO>>

    /**
     * Notifications_GetCounters
     * Gets the notification counters from the entity
     * @parameter entityId The entity identifier.
     */
    @GET("notifications/counters")
    fun Notifications_GetCounters(@Query("entityId") entityId: kotlin.Long): Single<NotificationCountersDTO>

    /**
     * PushNotifications_Create
     * Creates a new push notification
     * @parameter entity Push notification parameters.
     */
    @POST("push-notifications/notifications")
    fun PushNotifications_Create(@Body entity: PushNotificationFullDTO): Single<com.zalletra.teams.PushNotificationFullDTO>

    /**
     * PushNotifications_CreateCollection
     * Creates a collection of push notifications
     * @parameter entity The push notifications parameters.
     */
    @POST("push-notifications/notifications-collection")
    fun PushNotifications_CreateCollection(@Body entity: kotlin.collections.List<PushNotificationFullDTO>): Single<List<PushNotification>>

    /**
     * PushNotifications_Get
     * Gets the push notifications.
     * @parameter entityId A filter based on the identifier of the entity from which the push notification was created.
     * @parameter text A filter based on the text of the push notification.
     * @parameter createdOn A filter based on the date the push notification was created.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("push-notifications/notifications")
    fun PushNotifications_Get(
        @Query("entityId") entityId: kotlin.Long?,
        @Query("text") text: kotlin.String?,
        @Query("createdOn") createdOn: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<PushNotificationDTO>>

    /**
     * PushNotifications_GetByIdentifier
     * Gets the push notification by identifier.
     * @parameter identifier The push notification identifier.
     */
    @GET("push-notifications/notifications/{identifier}")
    fun PushNotifications_GetByIdentifier(@Path("identifier") identifier: kotlin.Long): Single<PushNotificationFullDTO>

    /**
     * Requests_Create
     * Create a request.
     * @parameter entity The request details.
     */
    @POST("requests")
    fun Requests_Create(@Body entity: RequestFullDTO): Single<com.zalletra.teams.RequestFullDTO>

    /**
     * Requests_CreateNote
     * Creates a note request message.
     * @parameter requestIdentifier The request identifier.
     * @parameter entity The note message details.
     */
    @POST("requests/{requestIdentifier}/notes")
    fun Requests_CreateNote(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Body entity: RequestNoteCreateDTO
    ): Single<RequestNoteFullDTO>

    /**
     * Requests_Get
     * Gets the requests.
     * @parameter entityId A filter based on the identifier of the entity.
     * @parameter chatUserId A filter based on the identification of the user who created the request.
     * @parameter userName A filter based on the name, identification or email of the user who created the request.
     * @parameter userContact A filter based on the contact of the user who created the request.
     * @parameter type A filter based on the type of the request.
     * @parameter state A filter based on the state of the request.
     * @parameter wasRead A filter based on if the request was read.
     * @parameter createdOn A filter based on the date the request was created.
     * @parameter updatedOn A filter based on the date the request was updated.
     * @parameter unreadNotes A filter based on number of unread notes in the request.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("requests")
    fun Requests_Get(
        @retrofit2.http.Query("entityId") entityId: kotlin.Long?,
        @retrofit2.http.Query("chatUserId") chatUserId: kotlin.Long?,
        @retrofit2.http.Query("userName") userName: kotlin.String?,
        @retrofit2.http.Query("userContact") userContact: kotlin.String?,
        @retrofit2.http.Query("type") type: kotlin.String?,
        @retrofit2.http.Query("state") state: kotlin.String?,
        @retrofit2.http.Query("wasRead") wasRead: kotlin.Boolean?,
        @retrofit2.http.Query("createdOn") createdOn: kotlin.String?,
        @retrofit2.http.Query("updatedOn") updatedOn: kotlin.String?,
        @retrofit2.http.Query("unreadNotes") unreadNotes: kotlin.Int?,
        @retrofit2.http.Query("page") page: kotlin.Int?,
        @retrofit2.http.Query("pageSize") pageSize: kotlin.Int?,
        @retrofit2.http.Query("orderBy") orderBy: kotlin.String?,
        @retrofit2.http.Query("contentLanguage") contentLanguage: kotlin.Int?,
        @retrofit2.http.Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): io.reactivex.Single<retrofit2.adapter.rxjava2.Result<kotlin.collections.List<RequestDTO>>>

    /**
     * Requests_GetByIdentifier
     * Gets a request by its identifier.
     * @parameter identifier The request identifier.
     */
    @GET("requests/{identifier}")
    fun Requests_GetByIdentifier(@Path("identifier") identifier: kotlin.Int): Single<com.zalletra.teams.RequestFullDTO>

    /**
     * Requests_GetMessagesCheckRead
     * Set an array of request notes as read.
     * @parameter requestIdentifier The request identifier.
     * @parameter messageIdentifiers The collection of identifiers.
     */
    @POST("requests/{requestIdentifier}/notes/checkread")
    fun Requests_GetMessagesCheckRead(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Body messageIdentifiers: kotlin.collections.List<Long>
    ): Completable

    /**
     * Requests_GetNote
     * Gets a note from the requests.
     * @parameter requestIdentifier The request identifier.
     * @parameter identifier The note identifier.
     */
    @GET("requests/{requestIdentifier}/notes/{identifier}")
    fun Requests_GetNote(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Path("identifier") identifier: kotlin.Long
    ): Single<RequestNoteFullDTO>

    /**
     * Requests_GetNotes
     * Gets the notes for a request
     * @parameter requestIdentifier  The request identifier.
     * @parameter requestId An optional identifier of the request in order to use as filter.
     * @parameter sentByUser A filter based on which user sent the note.
     * @parameter fromDate A filter based on the date and time the note was sent.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("requests/{requestIdentifier}/notes")
    fun Requests_GetNotes(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Query("requestId") requestId: kotlin.Int?,
        @Query("sentByUser") sentByUser: kotlin.Boolean?,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<RequestNoteDTO>>

    /**
     * Requests_MarkAsRead
     * Marks a request as read.
     * @parameter identifier The request identifier.
     */
    @PATCH("requests/{identifier}/read")
    fun Requests_MarkAsRead(@Path("identifier") identifier: kotlin.Int): Completable

    /**
     * Requests_MarkNoteAsRead
     * @parameter requestIdentifier The request identifier.
     * @parameter identifier The note identifier.
     */
    @PATCH("requests/{requestIdentifier}/notes/{identifier}/read")
    fun Requests_MarkNoteAsRead(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Path("identifier") identifier: kotlin.Long
    ): Single<RequestNoteFullDTO>

    /**
     * Requests_SetAsReadBefore
     * Set the note requests as read before a specified date and time.
     * @parameter requestIdentifier The request identifier.
     * @parameter beforeDate The date and time to use as filter.
     */
    @PATCH("requests/{requestIdentifier}/notes/read-before")
    fun Requests_SetAsReadBefore(
        @Path("requestIdentifier") requestIdentifier: kotlin.Int,
        @Body beforeDate: String
    ): Completable

    /**
     * Requests_UpdateState
     * Updates a request state.
     * @parameter identifier The request identifier.
     * @parameter requestPatch The state of the request.
     */
    @PATCH("requests/{identifier}/state")
    fun Requests_UpdateState(
        @Path("identifier") identifier: kotlin.Int,
        @Body requestPatch: RequestUpdateStateDTO
    ): Single<com.zalletra.teams.RequestFullDTO>

    /**
     * Searches_SearchGroupMembers
     * Performs a simple search on group members.
     * @parameter searchQueryGroupParentId A filter based on the group identifier.
     * @parameter searchQueryName A filter based on the name of the entity.
     * @parameter searchQueryQuery A free text query.
     * @parameter searchQueryFullTextSearchRank A filter based on the full text search rank.
     * @parameter searchQueryPage A filter based on the page to display.
     * @parameter searchQueryPageSize A filter based on the page size to display.
     * @parameter searchQueryOrderBy A filter based on the order by a property.
     * @parameter searchQueryContentLanguage A filter based on the language that should be used to read the values.
     * @parameter searchQueryIncludeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("search/group-members")
    fun Searches_SearchGroupMembers(
        @Query("searchQuery.groupParentId") searchQueryGroupParentId: kotlin.Long?,
        @Query("searchQuery.name") searchQueryName: kotlin.String?,
        @Query("searchQuery.query") searchQueryQuery: kotlin.String?,
        @Query("searchQuery.fullTextSearchRank") searchQueryFullTextSearchRank: kotlin.Int?,
        @Query("searchQuery.page") searchQueryPage: kotlin.Int?,
        @Query("searchQuery.pageSize") searchQueryPageSize: kotlin.Int?,
        @Query("searchQuery.orderBy") searchQueryOrderBy: kotlin.String?,
        @Query("searchQuery.contentLanguage") searchQueryContentLanguage: kotlin.Int?,
        @Query("searchQuery.includeMetadata") searchQueryIncludeMetadata: kotlin.Boolean?
    ): Single<List<EntityDTO>>

    /**
     * Statistics_GetAverageMessageResponse
     * Gets the surveys ratings grouped per week for the average message response.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/averageMessageResponse")
    fun Statistics_GetAverageMessageResponse(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<List<SurveysAveragePerWeekDTO>>

    /**
     * Statistics_GetAverageRequestNotesResponse
     * Gets the surveys ratings grouped per week for the average requests' notes response.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/averageRequestNotesResponse")
    fun Statistics_GetAverageRequestNotesResponse(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<List<SurveysAveragePerWeekDTO>>

    /**
     * Statistics_GetCheckinTotalAverage
     * Gets the check-in totals.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/checkinTotalAverage")
    fun Statistics_GetCheckinTotalAverage(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<TupleTotalDTO>

    /**
     * Statistics_GetDashboard
     * Gets the dashboard statistics of an entity.
     * @parameter entityId The entity identifier.
     */
    @GET("statistics/dashboard")
    fun Statistics_GetDashboard(@Query("entityId") entityId: kotlin.Long): Single<DashboardDTO>

    /**
     * Statistics_GetInteractions
     * Gets the interaction statistics of an entity.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/interactions")
    fun Statistics_GetInteractions(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Completable

    /**
     * Statistics_GetMessageResponseTotalAverage
     * Gets the survey total and average for the average message response.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/messageResponseTotalAverage")
    fun Statistics_GetMessageResponseTotalAverage(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<TotalAverageDTO>

    /**
     * Statistics_GetRequestNotesResponseTotalAverage
     * Gets the survey total and average for the average requests' notes response.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/requestNotesResponseTotalAverage")
    fun Statistics_GetRequestNotesResponseTotalAverage(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<RequestTotalAverageDTO>

    /**
     * Statistics_GetSurvey
     * Gets statistics metrics of surveys on an entity
     * @parameter entityId The entity identifier.
     */
    @GET("statistics/survey")
    fun Statistics_GetSurvey(@Query("entityId") entityId: kotlin.Long): Single<StatsSurveyDTO>

    /**
     * Statistics_GetSurveysAverageByCountry
     * Gets survey ratings by country.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/surveysAverageByCountry")
    fun Statistics_GetSurveysAverageByCountry(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<List<SimpleBarGraphicDTO>>

    /**
     * Statistics_GetSurveysAveragePerDatepartAllEntities
     * Gets the surveys average grouped per day time part.
     */
    @GET("statistics/surveyAveragePerDatepartAllEntities")
    fun Statistics_GetSurveysAveragePerDatepartAllEntities(): Single<List<SurveysAveragesDTO>>

    /**
     * Statistics_GetSurveysAveragePerWeek
     * Gets the surveys ratings grouped per week.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/surveyAveragePerWeek")
    fun Statistics_GetSurveysAveragePerWeek(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<List<SurveysAveragePerWeekDTO>>

    /**
     * Statistics_GetSurveysTotalAverage
     * Gets the survey total and average.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/surveysTotalAverage")
    fun Statistics_GetSurveysTotalAverage(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Single<TotalAverageDTO>

    /**
     * Statistics_GetTotalCheckinByCountry
     * Gets the check-in totals by country.
     * @parameter entityId The entity identifier.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     */
    @GET("statistics/totalCheckinByCountry")
    fun Statistics_GetTotalCheckinByCountry(
        @Query("entityId") entityId: kotlin.Long,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?
    ): Completable

    /**
     * Survey_Create
     * Creates a satisfaction survey
     * @parameter surveyCreateDto The satisfaction survey details.
     */
    @POST("surveys")
    fun Survey_Create(@Body surveyCreateDto: SatisfactionSurveyDTO): Single<SatisfactionSurveyDTO>

    /**
     * Survey_Export
     * Exports the satisfaction surveys.
     * @parameter datesDtoId The identifier.
     * @parameter datesDtoFromDate A date used to filter records in the reports.
     * @parameter datesDtoToDate A date used to filter records in the reports.
     * @parameter datesDtoFormat The export format.
     */
    @GET("surveys/export")
    fun Survey_Export(
        @Query("datesDto.id") datesDtoId: kotlin.Int?,
        @Query("datesDto.fromDate") datesDtoFromDate: kotlin.String?,
        @Query("datesDto.toDate") datesDtoToDate: kotlin.String?,
        @Query("datesDto.format") datesDtoFormat: kotlin.String?
    ): Completable

    /**
     * Survey_Get
     * Gets the satisfaction surveys.
     * @parameter entityId An optional identifier of an entity in order to use as filter.
     * @parameter date An optional date used to filter records in the reports.
     * @parameter fromDate An optional date used to filter records in the reports.
     * @parameter toDate An optional date used to filter records in the reports.
     * @parameter wasRead An optional boolean field used to filter records in the reports.
     * @parameter userName A filter based on the name, identification or email of the user who created the survey.
     * @parameter page A filter based on the page to display.
     * @parameter pageSize A filter based on the page size to display.
     * @parameter orderBy A filter based on the order by a property.
     * @parameter contentLanguage A filter based on the language that should be used to read the values.
     * @parameter includeMetadata A flag to indicate if metadata should be included in the response.
     */
    @GET("surveys")
    fun Survey_Get(
        @Query("entityId") entityId: kotlin.Long?,
        @Query("date") date: kotlin.String?,
        @Query("fromDate") fromDate: kotlin.String?,
        @Query("toDate") toDate: kotlin.String?,
        @Query("wasRead") wasRead: kotlin.Boolean?,
        @Query("userName") userName: kotlin.String?,
        @Query("page") page: kotlin.Int?,
        @Query("pageSize") pageSize: kotlin.Int?,
        @Query("orderBy") orderBy: kotlin.String?,
        @Query("contentLanguage") contentLanguage: kotlin.Int?,
        @Query("includeMetadata") includeMetadata: kotlin.Boolean?
    ): Single<List<SatisfactionSurveyDTO>>

    /**
     * Survey_GetByIdentifier
     * Gets a survey by its identifier.
     * @parameter identifier The survey identifier.
     */
    @GET("surveys/{identifier}")
    fun Survey_GetByIdentifier(@Path("identifier") identifier: kotlin.Int): Single<SatisfactionSurveyDTO>


    /**
     * Login
     * Attempts to authenticate the user with the given credentials
     * @parameter loginInformation The login credentials.
     */
    @POST("start")
    fun login(@Body loginInformation: LoginBody): Single<LoginObject>
}
