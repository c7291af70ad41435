package com.vallelix.viewmodel.rx

import com.vallelix.ui.state.UiStateWithId

/**
 * An event carried in a state. Its content is handed out once; the state copies that carry the
 * same OneShot afterwards get null, so the event does not fire again.
 */
class OneShot<T>(private val content: T?) {
    private var consumedBy: String? = null

    fun get(state: UiStateWithId): T? {
        if (content == null || consumedBy != null) return null
        consumedBy = state.uiStateId
        return content
    }

    companion object {
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
