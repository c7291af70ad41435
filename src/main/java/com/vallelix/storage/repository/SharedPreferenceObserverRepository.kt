/*
 * Turns one preference key into a flow. Collecting it registers a listener tied to a private state
 * flow, pushes the key's current value once, and unregisters the listener when collection ends,
 * whether normally, by error or by cancellation.
 */
package com.vallelix.storage.repository

import android.content.SharedPreferences
import com.vallelix.feature.conversations.thread.NetworkEidPreferenceListener
import com.vallelix.feature.conversations.thread.RegisterKeyListenerCollector
import com.vallelix.feature.conversations.thread.UnregisterKeyListenerCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Watches the app's SharedPreferences.
 */
class SharedPreferenceObserverRepository(val sharedPreferences: SharedPreferences) {

    /**
     * Emits the key's current value, then its value after each change, while collected.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> observeKey(key: String, defaultValue: Any? = null): Flow<T?> {
        val flow = MutableStateFlow<String?>(null)
        val listener = NetworkEidPreferenceListener(key, flow, this, defaultValue)
        // The unchecked cast only relabels the String? flow; no element is converted.
        return flow
            .onStart {
                // The listener is registered before the first read, so a change that lands between
                // the two still reaches it.
                RegisterKeyListenerCollector(this@SharedPreferenceObserverRepository, listener)(this)
                listener.onSharedPreferenceChanged(sharedPreferences, key)
            }
            .onCompletion { UnregisterKeyListenerCollector(this@SharedPreferenceObserverRepository, listener)(this, it) } as Flow<T?>
    }
}
