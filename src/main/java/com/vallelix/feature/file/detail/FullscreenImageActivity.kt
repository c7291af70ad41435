/*
 * A full-screen image viewer. Callers build its intent with getStartIntent, and onCreate reads the
 * name into a TextView and loads the URL into an ImageView with Coil.
 */
package com.vallelix.feature.file.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import coil.load
import nl.vallelix.vallelix.R

/**
 * Shows one image with its name above it.
 */
class FullscreenImageActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_NAME = "name"

        /**
         * Start the activity only through this intent, so the extra keys match the ones onCreate
         * reads.
         */
        fun getStartIntent(context: Context, url: String, name: String): Intent =
            Intent(context, FullscreenImageActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NAME, name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_image)

        // requireViewById throws if the layout lacks the id. A missing name extra gives null,
        // which leaves the text empty.
        ActivityCompat.requireViewById<TextView>(this, R.id.image_name).text = intent.getStringExtra(EXTRA_NAME)
        ActivityCompat.requireViewById<ImageView>(this, R.id.image).load(intent.getStringExtra(EXTRA_URL))
    }
}
