/*
 * Draws a back-arrow icon button whose tap calls the supplied onNavigateUp callback; it fits any
 * composable slot that takes no arguments.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import nl.vallelix.vallelix.R

internal class ConversationThreadNavigationIcon(
    private val onNavigateUp: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onNavigateUp,
            content = {
                Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_arrow_back
                    ),
                    contentDescription = null
                )
            }
        )
    }
}
