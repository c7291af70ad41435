/*
 * Holds a second no-argument lambda whose invocation has no effect.
 */
package com.vallelix.feature.conversations.thread

internal val ConversationThreadPreviewNoOp2 = {}
