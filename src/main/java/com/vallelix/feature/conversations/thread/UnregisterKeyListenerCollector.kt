/*
 * Removes the preference listener that RegisterKeyListenerCollector added; invoke takes a
 * collector and a nullable Throwable, the shape of a flow onCompletion action.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.FlowCollector

internal class UnregisterKeyListenerCollector(
    private val repository: SharedPreferenceObserverRepository,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) {
    suspend operator fun invoke(
        collector: FlowCollector<String?>,
        e: Throwable?
    ) {
        // e is not checked, so removal happens the same way after normal completion or failure.
        repository.sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
