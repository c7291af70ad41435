/*
 * State for MessageComposerView: showExpandedOptions alone decides whether the attach button
 * shows.
 */
package com.vallelix.feature.conversations.thread

data class MessageComposerUiModel(val showExpandedOptions: Boolean)
