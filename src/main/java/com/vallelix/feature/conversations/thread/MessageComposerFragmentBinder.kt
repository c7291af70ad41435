/*
 * Takes a compose-message container binding and retrieves the ComposeCommentFragment hosted in its
 * fragment container view.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.ui.fragments.ComposeCommentFragment
import nl.vallelix.vallelix.databinding.ContainerComposeMessageBinding

internal val MessageComposerFragmentBinder = { binding: ContainerComposeMessageBinding ->
    val fragment = binding.fragmentContainerView.getFragment<ComposeCommentFragment>()
}
