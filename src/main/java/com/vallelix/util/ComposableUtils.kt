/*
 * Compose toolbar colours: a white foreground and the network primary colour resource as
 * background. isPreviewMode reports inspection mode.
 */
package com.vallelix.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import nl.vallelix.janlinders.R

object ComposableUtils {
    val toolbarFgColor: Color = Color.White

    @Composable
    fun getToolbarBgColor(): Color = colorResource(id = R.color.network_primary)

    @Composable
    fun isPreviewMode(): Boolean = LocalInspectionMode.current
}
