/*
 * Registers a preference-change listener on the repository's SharedPreferences; invoke has the
 * shape of a flow onStart action and pairs with UnregisterKeyListenerCollector.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.FlowCollector

internal class RegisterKeyListenerCollector(
    private val repository: SharedPreferenceObserverRepository,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
) {
    /**
     * The listener must be the same instance later passed to the unregister step, or it stays
     * registered.
     */
    suspend operator fun invoke(collector: FlowCollector<String?>) {
        repository.sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }
}
