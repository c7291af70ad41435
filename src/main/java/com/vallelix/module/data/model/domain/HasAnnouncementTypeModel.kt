/*
 * The kinds of conversation announcement, as an enum nested in an interface with no members.
 */
package com.vallelix.module.data.model.domain

interface HasAnnouncementTypeModel {

    enum class Type {
        PARTICIPANT_JOINED,
        PARTICIPANT_LEFT,
        TITLE_CHANGED,
        ICON_CHANGED,
        USER_DELETED
    }
}
