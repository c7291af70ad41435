/*
 * Sealed set of Action events, so a when over them needs no else branch: WhoAmI wraps a network
 * response, and NavigationNext wraps one destination.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.viewmodel.rx.Action

sealed class SelectNetworkAction : Action {
    data class WhoAmI(val network: NetworkResponse) : SelectNetworkAction()
    data class NavigationNext(val navigationFromSelectNetwork: NavigationFromSelectNetwork) : SelectNetworkAction()
}
