/*
 * An attachment is either an image, shown by URL and pixel size, or a file, shown with an icon and
 * size text.
 */
package com.vallelix.ui.models

import androidx.annotation.DrawableRes

/**
 * An attachment as a message shows it.
 */
sealed class AttachmentUiModel {
    data class Image(
        val name: String,
        val url: String,
        val thumbnailUrl: String?,
        val previewUrl: String?,
        val width: Int,
        val height: Int,
        val date: String?
    ) : AttachmentUiModel()

    /**
     * icon is a drawable resource id, and size is text for display, not a byte count.
     */
    data class File(
        @DrawableRes val icon: Int,
        val name: String,
        val filename: String,
        val size: String,
        val contentType: String?,
        val fileUrl: String
    ) : AttachmentUiModel()
}
