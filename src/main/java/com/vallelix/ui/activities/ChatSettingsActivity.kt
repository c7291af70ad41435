/*
 * Settings screen for one conversation, opened with an intent from newIntent; it shows that
 * conversation's eid.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import nl.vallelix.vallelix.R

/**
 * Settings screen of the conversation the intent points at.
 */
class ChatSettingsActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_NETWORK_EID = "network_eid"
        private const val EXTRA_CONVERSATION_EID = "conversation_eid"

        /**
         * Puts both eids in as extras under the private keys, which callers outside this class
         * cannot reach.
         */
        fun newIntent(context: Context, networkEid: String, conversationEid: String): Intent =
            Intent(context, ChatSettingsActivity::class.java)
                .putExtra(EXTRA_NETWORK_EID, networkEid)
                .putExtra(EXTRA_CONVERSATION_EID, conversationEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_settings)

        // requireViewById throws if the layout lacks this view. Without the extra, getStringExtra
        // gives null and the text stays empty.
        ActivityCompat.requireViewById<TextView>(this, R.id.conversation_eid).text = intent.getStringExtra(EXTRA_CONVERSATION_EID)
    }
}
