/*
 * Shows fixed name-and-age strings in a two-column grid through MatchedAdapter, reusing the Likes
 * page layout and its recycler. onCreateView inflates the view and onViewCreated wires it. The
 * three lateinit fields are first set in onViewCreated, so reading them before then throws.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters.MatchedAdapter

/**
 * Second page of the matches screen: the same grid as Likes, with matched cards that open the
 * profile through MatchesInterface.
 */
class TopPicks : Fragment() {

    private lateinit var matchedLayoutManager: GridLayoutManager
    private lateinit var matchedAdapter: MatchedAdapter
    private lateinit var matchedRecycleView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_likes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fixed sample list, as on the Likes page.
        val matchedList = listOf("Alice, 30", "Beth, 29", "Cora, 46", "Dana, 34", "Elsa, 25", "Fay, 47", "Gina, 34", "Hana, 35")

        matchedRecycleView = view.findViewById(R.id.likesRecyclerView)
        // Two columns, so the eight entries fill four rows.
        matchedLayoutManager = GridLayoutManager(context, 2)
        // activity is non-null while onViewCreated runs, so the cast to Context holds here.
        matchedAdapter = MatchedAdapter(activity as Context, matchedList)
        matchedRecycleView.adapter = matchedAdapter
        matchedRecycleView.layoutManager = matchedLayoutManager
    }
}
