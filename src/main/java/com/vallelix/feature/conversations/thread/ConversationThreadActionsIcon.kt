package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import nl.vallelix.vallelix.R

/**
 * Takes the RowScope of the slot it is called from as its parameter. The row scope itself is
 * unused, and taps go to onOptionsClick.
 */
internal class ConversationThreadActionsIcon(
    private val onOptionsClick: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = onOptionsClick,
            content = {
                Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_vertical_dots
                    ),
                    contentDescription = null
                )
            }
        )
    }
}
