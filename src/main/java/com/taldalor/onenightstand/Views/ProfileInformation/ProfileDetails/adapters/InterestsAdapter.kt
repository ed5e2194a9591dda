/*
 * Shows interests as tappable interest_selected rows and tracks which of them the user has picked.
 * lst holds every row shown and selectedList holds the chosen subset. onBindViewHolder paints each
 * row from selectedList. A tap reports the item to onClick and then flips its membership,
 * repainting that row straight away without a notify call. addInterests only appends, so later
 * calls add rows after the ones already shown. Nothing here clears either list.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Models.ProfileModels.UserAccountInterestInformation
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView

import java.util.ArrayList

open class InterestsAdapter(var onClick: (UserAccountInterestInformation) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val lst: ArrayList<UserAccountInterestInformation> = ArrayList()
    /**
     * contains and remove compare by equals on UserAccountInterestInformation. If two rows in lst
     * are equal, they share one selection state and both show as selected.
     */
    private val selectedList: ArrayList<UserAccountInterestInformation> = ArrayList()

    protected class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var interestName: MaterialTextView = view.findViewById(R.id.interest_view_text)
        var selectedInterest: RelativeLayout = view.findViewById(R.id.selected_interest_layout)
        var interestIcon: ImageView = view.findViewById(R.id.iconInterest)
        var interestIconWhite: ImageView = view.findViewById(R.id.iconInterestWhite)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemview: View =
            LayoutInflater.from(parent.context).inflate(R.layout.interest_selected, parent, false)
        return InterestViewHolder(itemview)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as InterestViewHolder
        holder.interestName.text = lst[position].interestNameInformation

        // Each bind shows the row as selectedList has it. A rebound or recycled holder would
        // otherwise keep the look of an earlier row or lose its own selection.
        val selected = selectedList.contains(lst[position])
        holder.selectedInterest.setBackgroundResource(
            if (selected) R.drawable.continue_with_email_back else R.drawable.continue_with_phone_number_back
        )
        holder.interestIconWhite.visibility = if (selected) View.VISIBLE else View.GONE
        holder.interestIcon.visibility = if (selected) View.GONE else View.VISIBLE

        holder.selectedInterest.setOnClickListener {

            // The callback fires before the toggle below and gets only the item. It cannot tell
            // from its arguments whether this tap selects or deselects.
            onClick(lst[position])

            // Toggle the selection and swap the background and icon to match
            if (selectedList.contains(lst[position])) {
                selectedList.remove(lst[position])
                holder.selectedInterest.setBackgroundResource(R.drawable.continue_with_phone_number_back)

                holder.interestIconWhite.visibility = View.GONE
                holder.interestIcon.visibility = View.VISIBLE
            } else {
                selectedList.add(lst[position])
                holder.selectedInterest.setBackgroundResource(R.drawable.continue_with_email_back)

                holder.interestIconWhite.visibility = View.VISIBLE
                holder.interestIcon.visibility = View.GONE
            }

        }


    }

    override fun getItemCount(): Int {

        return lst.size

    }

    /**
     * Appends in order after any existing rows, with no duplicate check. An empty interestList
     * adds nothing and triggers no refresh.
     */
    fun addInterests(interestList: ArrayList<UserAccountInterestInformation>) {
        for (i in interestList) {
            lst.add(i)
            notifyDataSetChanged()
        }

    }
}
