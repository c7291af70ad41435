/*
 * Turns screen actions into results: each WhoAmI action loads the current identity and pairs it
 * with the action's network, and each NavigationNext action is echoed back as a navigation result.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.usecase.GetWhoAmIUseCase
import com.vallelix.util.Logger
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest

class SelectNetworkInteractor(private val getWhoAmIUseCase: GetWhoAmIUseCase, private val logger: Logger) :
    CoInteractor<Action, Result> {

    /**
     * Each action kind is handled in its own filtered stream, so transformLatest cancels an
     * unfinished load only when a newer action of the same kind arrives.
     */
    override fun actionProcessor(action: Flow<Action>): Flow<Result> {
        return merge(
            action.filterIsInstance<SelectNetworkAction.WhoAmI>().transformLatest { emitAll(it.whoAmI()) },
            action.filterIsInstance<SelectNetworkAction.NavigationNext>().transformLatest { emitAll(it.navigationNext()) },
        )
    }

    private fun SelectNetworkAction.WhoAmI.whoAmI(): Flow<SelectNetworkResults> = flow<SelectNetworkResults> {
        val whoAmI = getWhoAmIUseCase.execute()
        // A missing features object or flag counts as false.
        emit(SelectNetworkResults.OnWhoAmI(network, whoAmI, network.features?.primaryEmailActivation ?: false))
    }.catch { e ->
        logger.reportWithoutTrace("issue loading WhoAmI", e)
        // Failures become an OnError result, so the merged stream keeps running after a failed
        // load.
        emit(SelectNetworkResults.OnError(e))
    }

    private fun SelectNetworkAction.NavigationNext.navigationNext() = flowOf(
        SelectNetworkResults.OnNavigationNext(navigationFromSelectNetwork)
    )
}
