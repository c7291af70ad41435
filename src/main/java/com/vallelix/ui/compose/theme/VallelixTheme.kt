/*
 * Material theme for Compose content. Primary and its variant come from the network colour
 * resources; every other colour keeps the lightColors defaults.
 */
package com.vallelix.ui.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import nl.vallelix.janlinders.R

@Composable
fun VallelixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(id = R.color.network_primary),
            primaryVariant = colorResource(id = R.color.network_primary_dark),
        ),
        content = content,
    )
}
