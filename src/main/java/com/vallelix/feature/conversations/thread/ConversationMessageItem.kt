/*
 * Draws one lazy-list row per index by passing the message at that position, the one-on-one flag
 * and the attachment-click callback to MessageItemContent.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.vallelix.ui.models.AttachmentUiModel

class ConversationMessageItem(
    private val items: List<ConversationMessageUiModel>,
    private val isOneOnOne: Boolean,
    private val onAttachmentClick: (AttachmentUiModel) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        MessageItemContent(
            items[index],
            isOneOnOne,
            onAttachmentClick
        )
    }
}
