package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.AudiencePageResponse
import com.vallelix.module.data.model.api.response.WhoAmIResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NetworkService {

    /**
     * The active user of the given network.
     */
    @GET("networks/{networkEid}/whoami")
    suspend fun whoAmI(@Path("networkEid") networkEid: String): WhoAmIResponse

    /**
     * Members of an event who answered with rsvpStatus, one of MessageResponse.RsvpStatus names.
     */
    @GET("networks/{networkEid}/events/{eventEid}/audience")
    suspend fun getAudience(
        @Path("networkEid") networkEid: String,
        @Path("eventEid") eventEid: String,
        @Query("rsvp_status") rsvpStatus: String
    ): AudiencePageResponse
}
