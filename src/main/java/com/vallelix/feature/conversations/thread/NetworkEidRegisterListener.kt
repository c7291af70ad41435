/*
 * Attaches the stored listener to the repository's SharedPreferences on invocation. Its signature
 * matches an onStart action on a Flow of nullable strings.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkEidRegisterListener(
    val repository: SharedPreferenceObserverRepository,
    val listener: OnSharedPreferenceChangeListener
) {

    suspend operator fun invoke(
        collector: FlowCollector<String?>
    ) {
        // SharedPreferences holds listeners weakly, so this listener field must stay referenced
        // for change callbacks to keep arriving.
        repository.sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }
}
