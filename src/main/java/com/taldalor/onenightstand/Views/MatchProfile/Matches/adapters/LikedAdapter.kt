/*
 * Binds each string in likedList to a card from the liked_items layout and forwards card taps to a
 * LikedInterface. The listener is not passed in. It is taken from the constructor context in
 * onAttachedToRecyclerView, which RecyclerView calls when the adapter is set and before any
 * binding. A context that does not implement LikedInterface throws ClassCastException at that
 * point.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.LikedInterface
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

open class LikedAdapter(var context: Context, var likedList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var likedInterface: LikedInterface

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  LikedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.liked_items, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever builds LikedViewHolder, whatever the
        // viewType.
        val likedHolder = holder as LikedViewHolder
        likedHolder.likedName.text = likedList[position]
        // The listener is set again on every bind because holders are recycled, and the callback
        // receives no position or item.
        likedHolder.card.setOnClickListener {
            likedInterface.selectedLike()
        }

    }

    override fun getItemCount(): Int {
        return likedList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        likedInterface = context as LikedInterface
    }

    protected class LikedViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var likedName: MaterialTextView = view.findViewById(R.id.liked_user_name_Id)
        var card: MaterialCardView = view.findViewById(R.id.cardLikedItem)
    }
}
