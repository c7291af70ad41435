package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ConversationsPageResponse
import com.vallelix.module.data.model.api.response.MessagesPageResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Conversations of the active user within a network. The first parameter is the network eid the
 * app stores. Dates are ISO-8601 offset date-times; a null before gives the newest page.
 */
interface ChatService {

    @GET("networks/{networkEid}/conversations")
    suspend fun getConversations(
        @Path("networkEid") networkEid: String?,
        @Query("before") lastConversationDate: String?,
        @Query("limit") limit: Int
    ): ConversationsPageResponse

    @GET("networks/{networkEid}/conversations/{conversationEid}/messages")
    suspend fun getConversationMessages(
        @Path("networkEid") networkEid: String?,
        @Path("conversationEid") conversationEid: String?,
        @Query("limit") limit: Int,
        @Query("before") before: String?
    ): MessagesPageResponse

    /**
     * The server must answer with a body (not 204), which Retrofit discards for Unit.
     */
    @POST("networks/{networkEid}/conversations/{conversationEid}/leave")
    suspend fun leaveConversation(
        @Path("networkEid") networkEid: String?,
        @Path("conversationEid") conversationEid: String?
    )

    @POST("networks/{networkEid}/conversations/{conversationEid}/read")
    suspend fun markAsRead(
        @Path("networkEid") networkEid: String?,
        @Path("conversationEid") conversationEid: String?
    )
}
