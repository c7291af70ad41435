/*
 * Constrains the left separator line to run from the parent's start to the text's start, with the
 * same top and bottom as the text.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atLeast

internal class SeparatorLeftLine(
    private val text: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(text.top)
            bottom.linkTo(text.bottom)
            end.linkTo(text.start)
            // The line fills the free space but keeps at least 20dp, so it stays visible even when
            // the text is wide.
            width = Dimension.fillToConstraints.atLeast(20.dp)
        }
    }
}
