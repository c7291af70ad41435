package com.vallelix.feature.conversations.list

/**
 * Display-ready row data; photoUrl, personName, singleLastMessageName and lastMessage may be null,
 * so callers must handle missing values.
 */
data class ConversationUiModel(
    val eid: String,
    val isOneToOne: Boolean,
    val icon: Int,
    val photoUrl: String?,
    val personName: String?,
    val date: String,
    val singleLastMessageName: String?,
    val lastMessage: String?,
    val lastMessageCreationDate: String,
    val isActive: Boolean,
    val isRead: Boolean
)
