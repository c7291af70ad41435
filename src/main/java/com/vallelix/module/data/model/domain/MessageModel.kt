/*
 * Message kinds with the strings the server uses for them, and the permissions a message can
 * carry.
 */
package com.vallelix.module.data.model.domain

interface MessageModel {

    enum class Type(val type: String) {
        PRIVATE("private"),
        ANNOUNCEMENT("announcement"),
        TASK("task"),
        UNKNOWN("unknown")
    }

    enum class MessagePermission(val permission: String) {
        EDIT("edit"),
        DELETE("delete")
    }
}
