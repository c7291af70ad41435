package com.vallelix.ui.state

/**
 * A screen state that tells its instances apart, also when they are equal copies.
 */
interface UiStateWithId {
    val uiStateId: String
}
