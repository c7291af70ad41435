/*
 * Wraps the repository's map stream as a Flow of one event, which is null until that id is saved.
 */
package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObservedComposeEventFlow(
    private val upstream: Flow<ConcurrentHashMap<String, ComposeEventModel>>,
    private val eventEid: String
) : Flow<ComposeEventModel?> {
    /**
     * StateFlow delivers its current map first, so a new collector immediately receives the event
     * or null.
     */
    override suspend fun collect(collector: FlowCollector<ComposeEventModel?>) {
        upstream.collect(ObservedComposeEventCollector(collector, eventEid))
    }
}
