/*
 * Holds compose events by id in a map inside a StateFlow. Saving swaps in a copied map, and
 * observers pick out one event from each snapshot, skipping it while absent.
 */
package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull

class ComposeEventRepository {
    private val storage = MutableStateFlow(ConcurrentHashMap<String, ComposeEventModel>())

    fun observe(eventEid: String): Flow<ComposeEventModel> {
        return ObservedComposeEventFlow(storage.asSharedFlow(), eventEid).filterNotNull()
    }

    fun save(eventEid: String, event: ComposeEventModel) {
        // A new map is built because StateFlow ignores a value equal to its current one, so
        // mutating in place would not notify observers.
        storage.tryEmit(ConcurrentHashMap(storage.value).apply { put(eventEid, event) })
    }

    /**
     * When nothing is stored, returns a one-hour event starting now, without saving it.
     */
    fun get(eventEid: String): ComposeEventModel {
        return storage.value[eventEid]
            ?: ComposeEventModel(
                eid = eventEid,
                start = LocalDateTime.now(),
                end = LocalDateTime.now().plusHours(1),
                isAllDay = false,
            )
    }
}
