/*
 * An image attachment that mirrors ImageAttachmentResponse field for field.
 */
package com.vallelix.module.data.model.domain

data class ImageModel(
    val name: String,
    val url: String,
    val previewUrlAttachment: String,
    val previewUrlBig: String,
    val width: Int,
    val height: Int
) : AttachmentModel
