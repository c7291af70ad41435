/*
 * Places the separator text between the two line references and centres it vertically in the
 * parent.
 */
package com.vallelix.feature.conversations.thread

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SeparatorLineBetween(
    private val leftLine: ConstrainedLayoutReference,
    private val rightLine: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(leftLine.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(rightLine.start)
            // The width wraps the text but can shrink to fit between the lines, because
            // preferredWrapContent still respects the constraints.
            width = Dimension.preferredWrapContent
        }
    }
}
