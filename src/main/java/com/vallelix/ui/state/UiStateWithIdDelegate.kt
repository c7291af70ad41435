package com.vallelix.ui.state

import java.util.UUID

/**
 * Gives each state instance, and each copy of it, its own id.
 */
class UiStateWithIdDelegate : UiStateWithId {
    override val uiStateId: String = UUID.randomUUID().toString()
}
