/*
 * Fragment that shows a two-tab pager. onCreateView inflates the matches layout. onViewCreated
 * then finds the pager and the tab bar, fills a MatchesAdapter with a Likes page and a TopPicks
 * page, and links the tabs to the pages through a TabLayoutMediator that names each tab by its
 * position.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Home.Dashboard.Matches.adapters.MatchesAdapter
import com.taldalor.onenightstand.Views.MatchProfile.Matches.Likes
import com.taldalor.onenightstand.Views.MatchProfile.Matches.TopPicks
import com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters.MatchedAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MatchesScreen : Fragment() {
    private lateinit var tabLayout: TabLayout
    private lateinit var tabViewPager : ViewPager2
    private lateinit var matchpageAdapter: MatchesAdapter

    private var matchedRecycleView: RecyclerView? = null
    private var matchedLayoutManager: GridLayoutManager? = null
    private var matchedAdapter: MatchedAdapter? = null

    private var go_to_matched_profile: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_matches_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       val newMatches = mutableListOf(
           "Alice, 30",
           "Beth, 29",
           "Cora, 46",
           "Dana, 34",
           "Elsa, 25",
           "Fay, 47",
           "Gina, 34",
           "Hana, 35",
       )

        // These lookups happen here rather than in onCreateView because they need the view that
        // onCreateView has already inflated.
        tabViewPager = view.findViewById(R.id.viewPagerBank)
        tabLayout = view.findViewById(R.id.tabBankLayout)

        // Pages keep the order in which addFragment is called, so position 0 is Likes and position
        // 1 is TopPicks, and the tab labels below rely on that order.
        matchpageAdapter = MatchesAdapter(this)
        val likes = Likes()
        val topPicks = TopPicks()
        matchpageAdapter.addFragment(likes)
        matchpageAdapter.addFragment(topPicks)

        // The adapter must be set before the mediator is attached, because
        // TabLayoutMediator.attach() throws if the ViewPager2 has no adapter yet.
        tabViewPager.adapter = matchpageAdapter

        // The lambda runs once per page and labels it by index; any position other than 0 or 1
        // keeps an empty tab label.
        TabLayoutMediator(tabLayout, tabViewPager){tab,position ->
            when (position) {
                0 -> {
                    // This label is fixed text and does not change with any likes data.
                    tab.text = "68 likes"
                }
                1 -> {
                    tab.text = "Top Picks"
                }
            }
        }.attach()


    }

}
