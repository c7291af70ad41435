package com.vallelix.module.data.model.domain

/**
 * A machine translation of a message or task. title is null for content without one.
 */
data class TranslationModel(
    val title: String?,
    val body: String
)
