/*
 * Keeps an in-memory list of fragment pages for a ViewPager2, so that each page is shown at its
 * list index.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Matches.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MatchesAdapter(fm: Fragment) : FragmentStateAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()


    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {

        // A position outside the added pages throws IndexOutOfBoundsException from the list.
        return fragments[position]
    }

    //add a fragment page to the adapter
    fun addFragment(fragment:Fragment){
        fragments.add(fragment)
    }
}
