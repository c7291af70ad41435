/*
 * A user profile screen, started through getStartIntent with network and user eids. onCreate shows
 * the user eid from the extras in its layout.
 */
package com.vallelix.feature.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import nl.vallelix.vallelix.R

/**
 * Shows the user the intent points at.
 */
class UserActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_NETWORK_EID = "network_eid"
        private const val EXTRA_USER_EID = "user_eid"

        /**
         * Start the activity only through this intent, so the extra keys match the ones onCreate
         * reads.
         */
        fun getStartIntent(context: Context, networkEid: String, userEid: String): Intent =
            Intent(context, UserActivity::class.java)
                .putExtra(EXTRA_NETWORK_EID, networkEid)
                .putExtra(EXTRA_USER_EID, userEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)

        // requireViewById throws if the layout lacks the id. A missing extra gives null, which
        // leaves the text empty.
        ActivityCompat.requireViewById<TextView>(this, R.id.user_eid).text = intent.getStringExtra(EXTRA_USER_EID)
    }
}
