package com.vallelix.feature.compose.event

import java.time.LocalDateTime

/**
 * An event being composed. With isAllDay, only the dates of start and end count.
 */
data class ComposeEventModel(
    val eid: String,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val isAllDay: Boolean
)
