/*
 * Puts each string in matchedList on a card from the matched_items layout and forwards card taps
 * to a MatchesInterface. The callback target is the constructor context, cast when the adapter
 * attaches to a RecyclerView. A context that does not implement MatchesInterface throws
 * ClassCastException there.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.MatchesInterface
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

open class MatchedAdapter(var context: Context, var matchedList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This stays unset until onAttachedToRecyclerView runs.
     */
    private lateinit var matchesInterface: MatchesInterface

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  MatchedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.matched_items, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only MatchedViewHolder is ever created, so this cast holds for every viewType.
        val matchedHolder = holder as MatchedViewHolder
        matchedHolder.matchedName.text = matchedList[position]
        // The listener is reassigned per bind because recycled holders keep their old one, and
        // taps report no item.
        matchedHolder.card.setOnClickListener {
            matchesInterface.selectedMatch()
        }

    }

    override fun getItemCount(): Int {
        return matchedList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
            matchesInterface = context as MatchesInterface

    }

    protected class MatchedViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var matchedName: MaterialTextView = view.findViewById(R.id.user_name_Id)
        var card: MaterialCardView = view.findViewById(R.id.cardMatchedItem)
    }
}
