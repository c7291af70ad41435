/*
 * A fragment whose whole view is a new MessageComposerView, made each time the view is created.
 * The container is not used; the fragment manager attaches the view.
 */
package com.vallelix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vallelix.feature.conversations.thread.MessageComposerView

/**
 * Hosts a MessageComposerView.
 */
class ComposeCommentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MessageComposerView(inflater.context)
}
