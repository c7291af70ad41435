/*
 * Pushes the stored value of one preference key into a MutableStateFlow whenever that key changes.
 * Updates arrive only while the register and unregister steps hold this listener on the
 * repository's SharedPreferences.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.MutableStateFlow

internal class SharedPreferenceKeyListener(
    private val key: String,
    private val flow: MutableStateFlow<String?>,
    private val repository: SharedPreferenceObserverRepository,
    private val defaultValue: Any?
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other keys are ignored, and a null key, as sent when preferences are cleared, never
        // matches.
        if (this.key == key) {
            try {
                val preferences = repository.sharedPreferences
                // Reads the stored value with the getter matching the observed type.
                flow.value = when (String::class) {
                    // With String::class as the `when` subject, this branch is taken; a non-String
                    // defaultValue becomes a null default.
                    String::class -> preferences.getString(this.key, defaultValue as? String)
                    Int::class -> preferences.getInt(this.key, (defaultValue ?: 0) as Int) as String?
                    Long::class -> preferences.getLong(this.key, (defaultValue ?: 0L) as Long) as String?
                    Boolean::class -> preferences.getBoolean(this.key, (defaultValue ?: false) as Boolean) as String?
                    Float::class -> preferences.getFloat(this.key, (defaultValue ?: 0.0f) as Float) as String?
                    Set::class -> {
                        @Suppress("UNCHECKED_CAST")
                        preferences.getStringSet(this.key, defaultValue as? Set<String>) as String?
                    }
                    else -> throw IllegalArgumentException("generic type not handled " + String::class.java.name)
                }
            } catch (e: Exception) {
                // Any read failure, such as ClassCastException for a non-String stored value,
                // publishes null instead of throwing from the callback.
                flow.value = null
            }
        }
    }
}
