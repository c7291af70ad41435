/*
 * Shows the conversation's person name as a single bold 18sp line in the toolbar foreground
 * colour, cutting overflow with an ellipsis.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.vallelix.util.ComposableUtils

internal class ConversationThreadTitle(
    private val state: ConversationThreadState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = state.conversation?.personName.orEmpty(),
            color = ComposableUtils.toolbarFgColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
