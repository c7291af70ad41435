/*
 * A user with a name and avatar; userState marks anonymized accounts.
 */
package com.vallelix.module.data.model.domain

data class UserModel(
    val eid: String,
    val name: NameModel,
    val avatarUrl: String?,
    val userState: UserState = UserState.ACTIVE
) {
    enum class UserState { ACTIVE, ANONYMIZED }
}
