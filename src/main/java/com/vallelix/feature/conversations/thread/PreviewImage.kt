package com.vallelix.feature.conversations.thread

import com.vallelix.feature.conversations.createConversation
import com.vallelix.ui.models.AttachmentUiModel

/**
 * The image shown by ImageContentPreview: the one the sample thread carries.
 */
val PREVIEW_IMAGE: AttachmentUiModel.Image = createConversation().first { it.images.isNotEmpty() }.images.first()
