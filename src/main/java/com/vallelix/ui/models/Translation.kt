/*
 * UI form of a translation; title is null when content has none.
 */
package com.vallelix.ui.models

data class Translation(
    val title: String?,
    val body: String
)
