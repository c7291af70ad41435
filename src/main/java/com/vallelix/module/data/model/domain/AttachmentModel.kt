package com.vallelix.module.data.model.domain

/**
 * Marker for anything that can be attached to a message.
 */
interface AttachmentModel
