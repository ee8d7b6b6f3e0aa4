/*
 * Feeds a ViewPager a fixed list of fragments together with a parallel list of titles, both
 * indexed by page position.
 */
package com.zenbevel.library.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VpFragmentAdapter(
    private val fragments: List<Fragment>,
    fm: FragmentManager,
    private val titles: ArrayList<String>
) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * titles must hold at least as many entries as fragments, or this index throws for the later
     * pages.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }


}
