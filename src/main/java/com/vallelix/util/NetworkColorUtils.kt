/*
 * Colours a toolbar with the network primary colour, then calls setStatusBarColor to give the
 * status bar the dark variant. Tab layouts are coloured by their own function. @JvmStatic lets
 * Java code call each function as a static method.
 */
package com.vallelix.util

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.tabs.TabLayout
import nl.vallelix.janlinders.R

/**
 * Paints toolbars, tabs and the status bar in the network's colour, with white text on top.
 */
object NetworkColorUtils {

    /** Alpha used for the text of unselected tabs. */
    private const val UNSELECTED_TAB_ALPHA = 0xB3

    @JvmStatic
    fun updateToolbarAndStatusBarColors(activity: Activity, toolbar: Toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.network_primary))
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setSubtitleTextColor(Color.WHITE)
        // mutate gives this toolbar its own drawable state, so the tint does not spread to other
        // users of the same icon.
        toolbar.navigationIcon?.mutate()?.setTint(Color.WHITE)
        toolbar.overflowIcon?.mutate()?.setTint(Color.WHITE)
        setStatusBarColor(activity)
    }

    @JvmStatic
    fun updateTabLayoutColors(tabLayout: TabLayout) {
        tabLayout.setBackgroundColor(ContextCompat.getColor(tabLayout.context, R.color.network_primary))
        // Unselected tabs get white at alpha 0xB3, which is 179 of 255, about 70 percent; the
        // selected tab gets opaque white.
        tabLayout.setTabTextColors(
            ColorUtils.setAlphaComponent(Color.WHITE, UNSELECTED_TAB_ALPHA),
            Color.WHITE,
        )
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity) {
        val window = activity.window
        // The status bar colour shows only with translucent status cleared and system-bar
        // background drawing switched on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, R.color.network_primary_dark)
    }
}
