/*
 * A dialog listing conversation actions, built from a flag saved in its arguments. A tap's index
 * picks the action from the same list that produced the labels. The listener hears the choice, and
 * the dialog then closes.
 */
package com.vallelix.feature.options

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nl.vallelix.vallelix.R

/**
 * Lists the actions for a conversation. One-on-one conversations also offer the other user's
 * profile. The chosen action goes to the listener and the dialog closes.
 */
class ConversationOptionsFragment : DialogFragment() {
    companion object {
        const val TAG = "ConversationOptionsFragment"
        private const val ARG_ONE_ON_ONE_CONVERSATION = "one_on_one_conversation"

        /**
         * The flag goes into the arguments so it survives when the fragment is recreated.
         */
        fun newInstance(oneOnOneConversation: Boolean): ConversationOptionsFragment =
            ConversationOptionsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_ONE_ON_ONE_CONVERSATION, oneOnOneConversation)
                }
            }
    }

    interface ConversationOptionListener {
        fun onConversationActionSelected(action: Action)

        /**
         * Each action carries the string resource used as its label in the list.
         */
        enum class Action(val labelResId: Int) {
            VIEW_PROFILE(R.string.CONVERSATION_OPTION_VIEW_PROFILE),
            SETTINGS(R.string.CONVERSATION_OPTION_SETTINGS),
            LEAVE(R.string.CONVERSATION_OPTION_LEAVE)
        }
    }

    /**
     * A plain field that is not saved with the fragment. After recreation it stays null until the
     * host sets it again, and a tap then only closes the dialog.
     */
    var listener: ConversationOptionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the fragment was not created through newInstance.
        val oneOnOneConversation = requireArguments().getBoolean(ARG_ONE_ON_ONE_CONVERSATION)
        // The list order decides the mapping from index to action. In a one-on-one conversation
        // which=0 is VIEW_PROFILE; in a group which=0 is SETTINGS.
        val actions = if (oneOnOneConversation) {
            listOf(
                ConversationOptionListener.Action.VIEW_PROFILE,
                ConversationOptionListener.Action.SETTINGS,
                ConversationOptionListener.Action.LEAVE
            )
        } else {
            listOf(
                ConversationOptionListener.Action.SETTINGS,
                ConversationOptionListener.Action.LEAVE
            )
        }
        // The labels are mapped from the same list, so label i and actions[i] always match.
        val labels = actions.map { getString(it.labelResId) }.toTypedArray()

        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                listener?.onConversationActionSelected(actions[which])
                // Runs after the listener, so the choice is delivered before the dialog closes.
                dismiss()
            }
            .create()
    }
}
