/*
 * Holds a no-argument lambda that does nothing when invoked.
 */
package com.vallelix.feature.conversations.thread

internal val ConversationThreadPreviewNoOp1 = {}
