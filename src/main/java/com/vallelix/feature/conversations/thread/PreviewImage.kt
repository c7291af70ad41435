package com.vallelix.feature.conversations.thread

import com.vallelix.ui.models.AttachmentUiModel

/**
 * The image shown by ImageContentPreview.
 */
val PREVIEW_IMAGE = AttachmentUiModel.Image(
    name = "sample image",
    url = "",
    thumbnailUrl = "",
    previewUrl = "",
    width = 300,
    height = 200,
    date = "9:45 AM"
)
