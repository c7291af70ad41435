package com.vallelix.usecase

import com.vallelix.api.webservice.NetworkService
import com.vallelix.module.data.model.api.response.WhoAmIResponse
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.storage.repository.UserRepository
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class GetWhoAmIUseCase(
    private val networkService: NetworkService,
    private val sharedPreferenceObserverRepository: SharedPreferenceObserverRepository,
    private val userRepository: UserRepository
) {
    /**
     * Waits for the first stored network eid, asks the server who the user is there and stores
     * that user as the active one. A response without a user stores nothing.
     */
    suspend fun execute(): WhoAmIResponse {
        val networkEid = sharedPreferenceObserverRepository.observeKey<String>("network_eid").filterNotNull().first()
        val response = networkService.whoAmI(networkEid)
        response.embedded?.user?.let { userRepository.saveActiveUser(it.toModel()) }
        return response
    }
}
