package com.vallelix.module.data.model.domain

/**
 * Someone a task is assigned to: a single user or a group.
 */
data class RecipientModel(
    val eid: String,
    val name: String?,
    val thumbnailUrl: String?,
    val type: Type
) {
    enum class Type {
        USER,
        GROUP,
        UNKNOWN
    }
}
