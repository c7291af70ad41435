/*
 * Defines the results the network-selection flow can produce: a whoAmI outcome bundling the
 * network with the response and an email-confirmation flag, a navigation outcome and an error.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.WhoAmIResponse
import com.vallelix.viewmodel.rx.Result

sealed class SelectNetworkResults : Result {
    /**
     * Keeps the chosen network next to the response so handleNavigation can build a ConfirmEmail
     * target from its eid, name and thumbnail.
     */
    data class OnWhoAmI(
        val network: NetworkResponse,
        val whoAmIResponse: WhoAmIResponse,
        val isEmailConfirmEnabled: Boolean
    ) : SelectNetworkResults()

    /**
     * Successful result for selecting network.
     */
    data class OnNavigationNext(val navigationFromSelectNetwork: NavigationFromSelectNetwork) :
        SelectNetworkResults()

    /**
     * Error result for network selection
     */
    data class OnError(val throwable: Throwable) : SelectNetworkResults()
}
