package com.vallelix.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager adapter whose pages and titles come from a [ViewPagerDelegate]. Only the current page is
 * resumed. notifyDataSetChanged makes a TabLayout set up with autoRefresh re-read the titles,
 * while the existing pages are kept (getItemPosition stays POSITION_UNCHANGED).
 */
@Suppress("DEPRECATION")
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val delegate: ViewPagerDelegate,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface ViewPagerDelegate {
        fun createFragment(position: Int): Fragment
        fun getCount(): Int
        fun getName(position: Int): String
    }

    override fun getItem(position: Int): Fragment = delegate.createFragment(position)

    override fun getCount(): Int = delegate.getCount()

    override fun getPageTitle(position: Int): CharSequence = delegate.getName(position)
}
