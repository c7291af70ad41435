/*
 * One attachment as the task detail screen lists it.
 */
package com.vallelix.ui.models

data class TaskFileAttachmentUiModel(
    val id: String,
    val mimeType: String,
    val name: String
)
