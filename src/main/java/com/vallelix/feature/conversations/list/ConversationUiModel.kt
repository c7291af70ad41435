package com.vallelix.feature.conversations.list

/**
 * Display-ready row data; avatarUrl, lastSenderName and lastMessage may be null, so callers must
 * handle missing values.
 */
data class ConversationUiModel(
    val eid: String,
    val isOneOnOne: Boolean,
    val avatarId: Int,
    val avatarUrl: String?,
    val title: String,
    val lastActiveTime: String,
    val lastSenderName: String?,
    val lastMessage: String?,
    val lastUpdated: String,
    val presence: Boolean,
    val isRead: Boolean
)
