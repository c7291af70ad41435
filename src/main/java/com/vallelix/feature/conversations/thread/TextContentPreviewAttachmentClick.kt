/*
 * Holds an attachment-click handler that ignores the attachment it receives.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.ui.models.AttachmentUiModel

internal val TextContentPreviewAttachmentClick = { it: AttachmentUiModel -> }
