/*
 * A file attachment identified by eid and MIME type, one AttachmentModel kind.
 */
package com.vallelix.module.data.model.domain

data class FileAttachmentModel(
    val eid: String,
    val mimeType: String,
    val name: String
) : AttachmentModel
