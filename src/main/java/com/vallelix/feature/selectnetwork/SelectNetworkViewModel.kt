/*
 * Drives the network-selection screen: whoAmI and handleNavigation post actions to the CoViewModel
 * base, which was given the interactor, and results reaching stateReducer are folded into a new
 * SelectNetworkState. The view is expected to call whoAmI first, then pass the OnWhoAmI read from
 * state to handleNavigation.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.util.Logger
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result

class SelectNetworkViewModel(
    selectNetworkInteractor: SelectNetworkInteractor,
    private val logger: Logger
) : CoViewModel<Action, Result, SelectNetworkState>(selectNetworkInteractor) {

    /**
     * Both slots start empty, so no whoAmI result or navigation target is present before the first
     * action.
     */
    override fun getDefaultState(): SelectNetworkState {
        return SelectNetworkState(
            whoAmI = OneShot.empty(),
            nextNavigation = OneShot.empty()
        )
    }

    override fun stateReducer(): (prevState: SelectNetworkState, result: Result) -> SelectNetworkState {
        return { prevState: SelectNetworkState, result: Result ->
            when (result) {
                is SelectNetworkResults.OnWhoAmI -> {
                    // Stores the whole result, not just the response, so the view can hand it
                    // straight back to handleNavigation.
                    prevState.copy(whoAmI = OneShot(result))
                }
                is SelectNetworkResults.OnNavigationNext -> {
                    prevState.copy(
                        nextNavigation = OneShot(result.navigationFromSelectNetwork)
                    )
                }
                else -> {
                    // Any other result, including OnError, is only reported; copy() returns a new
                    // instance with equal content.
                    logger.report("Unhandled result: ${result::class.java.simpleName}")
                    prevState.copy()
                }
            }
        }
    }

    fun whoAmI(network: NetworkResponse) {
        postAction(SelectNetworkAction.WhoAmI(network))
    }

    /**
     * If email confirmation is enabled and primaryEmail is null or empty (or the embedded user is
     * missing), the target is ConfirmEmail; otherwise, including when the flag is off, it is the
     * timeline.
     */
    fun handleNavigation(whoAmI: SelectNetworkResults.OnWhoAmI) {
        postAction(
            action = if (whoAmI.isEmailConfirmEnabled &&
                whoAmI.whoAmIResponse.embedded?.user?.primaryEmail.isNullOrEmpty()
            ) {
                SelectNetworkAction.NavigationNext(
                    navigationFromSelectNetwork = NavigationFromSelectNetwork.ConfirmEmail(
                        whoAmI.network.eid,
                        whoAmI.network.name,
                        whoAmI.network.emblemThumbnailUrl
                    )
                )
            } else {
                SelectNetworkAction.NavigationNext(
                    navigationFromSelectNetwork = NavigationFromSelectNetwork.NavigateToTimeLine
                )
            }
        )
    }
}
