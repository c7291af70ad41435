package com.vallelix.storage.repository

import com.vallelix.extensions.Optional
import com.vallelix.module.data.model.domain.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the active user, the one whoAmI returned for the picked network.
 */
class UserRepository {
    private val activeUser = MutableStateFlow<Optional<UserModel>>(Optional.None)

    fun observeActiveUserCo(): Flow<Optional<UserModel>> = activeUser

    fun saveActiveUser(user: UserModel) {
        activeUser.value = Optional.Some(user)
    }
}
