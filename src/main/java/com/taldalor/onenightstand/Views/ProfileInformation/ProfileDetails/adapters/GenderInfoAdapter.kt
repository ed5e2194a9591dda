/*
 * Shows GenderInfo names in a RecyclerView, one gender_item row each, with a close icon on every
 * row. The adapter owns its list: addTypes appends and removeItem deletes, and each redraws the
 * whole list. Tapping a close icon only passes that row's item to onClick, so removing it is left
 * to the caller, usually through removeItem.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Models.ProfileModels.GenderInfo
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView

import java.util.ArrayList

class GenderInfoAdapter(var context: Context, var onClick: (GenderInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val gender: ArrayList<GenderInfo> = ArrayList()

    protected class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var type: MaterialTextView = view.findViewById(R.id.txtGenderType)
        var close: ImageView = view.findViewById(R.id.imgClose)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemview: View =
            LayoutInflater.from(parent.context).inflate(R.layout.gender_item, parent, false)
        return GenderInfoAdapter.MyViewHolder(itemview)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GenderInfoAdapter.MyViewHolder
        holder.type.text = gender[position].name

        // The listener sends the item found at the position given to this bind and does not change
        // the list itself.
        holder.close.setOnClickListener {
            onClick(gender[position])
        }


    }

    override fun getItemCount(): Int {

        return gender.size

    }

    fun addTypes(lst: ArrayList<GenderInfo>) {
        for (gen in lst) {
            gender.add(gen)
            notifyDataSetChanged()
        }

    }

    /**
     * ArrayList.remove drops only the first element equal to item. If nothing matches, the list
     * stays the same but is still redrawn.
     */
    fun removeItem(item: GenderInfo) {
        gender.remove(item)
        notifyDataSetChanged()
    }


}
