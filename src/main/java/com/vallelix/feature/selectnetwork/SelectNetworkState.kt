/*
 * Screen state with two OneShot slots, one for the latest whoAmI result and one for the next
 * navigation target.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class SelectNetworkState(
    val whoAmI: OneShot<SelectNetworkResults.OnWhoAmI>,
    val nextNavigation: OneShot<out NavigationFromSelectNetwork>
) : UiStateWithId by UiStateWithIdDelegate()
