/*
 * Backs a tabbed pager with a fixed list of fragments and a parallel list of titles, both indexed
 * by page position. Only the fragment of the visible page is moved to the resumed state.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabsViewPagerAdapter(fm: FragmentManager, private val fragmentList: MutableList<Fragment>, private val mTiltleList: List<String>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * mTiltleList needs at least as many entries as fragmentList, or asking for the title of a
     * later page throws.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return mTiltleList[position]
    }
}
