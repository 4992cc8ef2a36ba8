package com.app.quantum.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The bottom-navigation pages. getItem hands back the very instances of fragmentList, which
 * HomeActivity casts and calls by index.
 */
class HomeViewPagerAdapter(fm: FragmentManager, private val fragmentList: MutableList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
