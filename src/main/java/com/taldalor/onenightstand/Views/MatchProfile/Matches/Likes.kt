/*
 * Shows a two-column grid of liked entries. onCreateView inflates the layout. onViewCreated then
 * builds an in-memory list of strings, finds the RecyclerView and wires it to a LikedAdapter and a
 * GridLayoutManager. The adapter reaches back to the hosting activity for its click callback, so
 * that activity must implement LikedInterface.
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
import com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters.LikedAdapter

class Likes : Fragment(){

    /**
     * These are assigned in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var likedLayoutManager: GridLayoutManager
    private lateinit var likedAdapter: LikedAdapter
    private lateinit var likedRecycleView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_likes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Twenty-four identical entries fill twelve rows of two in the grid.
        val userList: MutableList<String> = ArrayList()
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")
        userList.add("Camila, 20")

        likedRecycleView = view.findViewById(R.id.likesRecyclerView)
        likedLayoutManager = GridLayoutManager(context, 2)
        // When attached, the adapter casts this context to LikedInterface, so the host activity
        // must implement it or a ClassCastException follows.
        likedAdapter = LikedAdapter(activity as Context, userList)
        likedRecycleView.adapter = likedAdapter
        likedRecycleView.layoutManager = likedLayoutManager
    }
}
