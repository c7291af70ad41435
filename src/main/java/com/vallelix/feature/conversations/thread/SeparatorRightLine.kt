/*
 * Mirrors the left line by constraining a line from the text's end to the parent's end, with the
 * same top and bottom as the text.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atLeast

internal class SeparatorRightLine(
    private val text: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(text.end)
            top.linkTo(text.top)
            bottom.linkTo(text.bottom)
            end.linkTo(parent.end)
            // With a 20dp minimum, a line is still drawn on this side even when the text leaves no
            // free space.
            width = Dimension.fillToConstraints.atLeast(20.dp)
        }
    }
}
