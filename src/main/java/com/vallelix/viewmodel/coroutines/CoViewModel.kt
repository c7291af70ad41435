package com.vallelix.viewmodel.coroutines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn

/**
 * Feeds every posted action to the interactor and folds its results into the screen state with
 * stateReducer(), starting from getDefaultState(). The processing starts with the view model.
 */
abstract class CoViewModel<A, R, S : UiStateWithId>(private val interactor: CoInteractor<A, R>) : ViewModel() {

    // Every action stays in the replay cache, so each branch of the interactor sees the actions
    // posted before it subscribed, and none is lost before the screen observes.
    private val actions = MutableSharedFlow<A>(replay = Int.MAX_VALUE)

    val uiState: StateFlow<S?> = interactor.actionProcessor(actions)
        .scan(getDefaultState(), stateReducer())
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    abstract fun getDefaultState(): S

    abstract fun stateReducer(): (S, R) -> S

    fun postAction(action: A) {
        actions.tryEmit(action)
    }

    @Composable
    fun observeUiState(): State<S?> = uiState.collectAsState()
}
