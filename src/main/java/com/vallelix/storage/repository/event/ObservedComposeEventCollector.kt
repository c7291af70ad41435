/*
 * Maps each full snapshot of compose events to the one event with the given id, or null when
 * absent.
 */
package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector

internal class ObservedComposeEventCollector(
    private val downstream: FlowCollector<ComposeEventModel?>,
    private val eventEid: String
) : FlowCollector<ConcurrentHashMap<String, ComposeEventModel>> {
    /**
     * Null is passed downstream; the repository's filterNotNull removes it.
     */
    override suspend fun emit(value: ConcurrentHashMap<String, ComposeEventModel>) {
        downstream.emit(value[eventEid])
    }
}
