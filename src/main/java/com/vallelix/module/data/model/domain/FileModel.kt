/*
 * A downloadable file attachment that mirrors FileAttachmentResponse field for field.
 */
package com.vallelix.module.data.model.domain

data class FileModel(
    val name: String,
    val filename: String,
    val size: Long,
    val mimeType: String,
    val fileUrl: String
) : AttachmentModel
