/*
 * Gson shapes of a message attachment. Gson fills properties by reflection, so a JSON key that is
 * missing leaves null even in a property typed as non-null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Exactly one of image and file is set.
 */
data class AttachmentResponse(
    @SerializedName("image") val image: ImageAttachmentResponse?,
    @SerializedName("file") val file: FileAttachmentResponse?
)

/**
 * An image with two preview URLs and its width and height, read from the JSON names shown.
 */
data class ImageAttachmentResponse(
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
    @SerializedName("preview_url_attachment") val previewUrlAttachment: String,
    @SerializedName("preview_url_big") val previewUrlBig: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
)

/**
 * A file with its display name, stored filename, size, MIME type and download URL.
 */
data class FileAttachmentResponse(
    @SerializedName("name") val name: String,
    @SerializedName("filename") val filename: String,
    @SerializedName("size") val size: Long,
    @SerializedName("mime_type") val mimeType: String,
    @SerializedName("file_url") val fileUrl: String
)
