package com.vallelix.feature.event.audience

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * Implemented by the host of an audience list, which is told how many users a list holds once it
 * has loaded.
 */
interface OnAudienceRefreshListener {
    fun onRefresh(rsvpFilter: MessageResponse.RsvpStatus?, userCount: Int)
}
