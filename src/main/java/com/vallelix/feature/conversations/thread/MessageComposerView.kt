package com.vallelix.feature.conversations.thread

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import nl.vallelix.vallelix.R

/**
 * Message field with a send button. The attach button is one of the expanded options and is only
 * visible while the model asks for them.
 */
class MessageComposerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val attachButton: Button

    var model: MessageComposerUiModel = MessageComposerUiModel(showExpandedOptions = false)
        set(value) {
            field = value
            attachButton.visibility = if (value.showExpandedOptions) View.VISIBLE else View.GONE
        }

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_message_composer, this, true)
        attachButton = ViewCompat.requireViewById(this, R.id.attach_button)
        attachButton.visibility = View.GONE
    }
}
