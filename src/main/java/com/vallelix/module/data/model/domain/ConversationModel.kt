/*
 * A conversation in the app. The detail tells one-on-one from group, and only a group carries a
 * title and an icon.
 */
package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

data class ConversationModel(
    val eid: String,
    val details: ConversationDetail,
    val participants: List<UserModel>,
    val lastMessage: ConversationMessageModel?,
    val lastUpdated: ZonedDateTime,
    val numUnreadMessages: Int
) {
    sealed class ConversationDetail {
        /**
         * An object, because a one-on-one conversation carries no extra data.
         */
        object Single : ConversationDetail()
        data class Group(val title: String?, val iconThumbnailUrl: String?) : ConversationDetail()
    }
}
