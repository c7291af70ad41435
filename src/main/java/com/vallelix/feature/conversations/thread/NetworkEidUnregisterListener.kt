/*
 * Detaches the stored listener from the repository's SharedPreferences. Its signature matches an
 * onCompletion action on a Flow of nullable strings.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkEidUnregisterListener(
    val repository: SharedPreferenceObserverRepository,
    val listener: OnSharedPreferenceChangeListener
) {

    suspend operator fun invoke(
        collector: FlowCollector<String?>,
        e: Throwable?
    ) {
        // Nothing depends on e, so removal happens the same way after normal completion, an error
        // or cancellation.
        repository.sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
