package com.app.quantum.ui.home.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One BannerFragment page per banner. HomeFragment rebuilds fragmentList on every response and
 * sets the adapter again, so the pages are state pages that are created anew from the list. Only
 * the page in view is resumed, so only its video plays.
 */
class BannerViewPagerAdapter(fm: FragmentManager, private val fragmentList: MutableList<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
