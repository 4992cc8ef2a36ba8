/*
 * Feeds a fragment-based tab pager from two parallel lists, fragments by position and the
 * AssociatedCategory at the same position for the tab title, so mTiltleList needs at least as many
 * entries as fragmentList.
 */
package com.app.quantum.ui.productdetails

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.app.quantum.model.AssociatedCategory

class TabsViewPagerAdapter(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>,
    private val mTiltleList: List<AssociatedCategory>
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTiltleList[position].catName
    }
}
