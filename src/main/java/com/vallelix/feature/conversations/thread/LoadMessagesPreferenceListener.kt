/*
 * Mirrors one preference key into a MutableStateFlow. On each change to that key it rereads the
 * value as a String and assigns it, or assigns null if the read throws. Callers must register and
 * unregister it on the SharedPreferences themselves.
 */
package com.vallelix.feature.conversations.thread

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

class LoadMessagesPreferenceListener(
    private val key: String,
    private val flow: MutableStateFlow<String?>,
    private val repository: SharedPreferenceObserverRepository,
    private val defaultValue: Any?
) : OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        changedKey: String?
    ) {
        // A null changedKey never equals the non-null key, so in that case the flow keeps its
        // value.
        if (key == changedKey) {
            // A failed read yields null instead of propagating, for example a ClassCastException
            // when the key holds a non-String value.
            flow.value =
                try {
                    with(repository) {
                        getValue(key, type = String::class, defaultValue = defaultValue)
                    }
                } catch (exception: Exception) {
                    null
                }
        }
    }

    // Reads the stored value for the key as the requested type.
    inline fun <reified T : Any> SharedPreferenceObserverRepository.getValue(
        key: String,
        type: KClass<T>,
        defaultValue: Any?
    ): T? {
        // Each branch calls the matching typed getter. The primitive branches turn a null default
        // into 0, 0L, false or 0F.
        return when (type) {
            String::class -> sharedPreferences.getString(key, defaultValue as? String) as T
            Int::class -> sharedPreferences.getInt(key, (defaultValue ?: 0) as Int) as T
            Long::class -> sharedPreferences.getLong(key, (defaultValue ?: 0L) as Long) as T
            Boolean::class -> sharedPreferences.getBoolean(
                key,
                (defaultValue ?: false) as Boolean
            ) as T
            Float::class -> sharedPreferences.getFloat(key, (defaultValue ?: 0F) as Float) as T
            Set::class -> sharedPreferences.getStringSet(key, defaultValue as? Set<String>) as T
            else -> throw IllegalArgumentException("generic type not handled ${String::class.java.name}")
        }
    }
}
