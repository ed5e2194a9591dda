/*
 * Shows chat messages in a RecyclerView for reporting, one row per message with a visible check
 * mark, and passes the tapped message to the onClick callback. Messages are appended to a private
 * list through getMessage, and each bind reads its text and click target from that list by
 * position.
 */
package com.taldalor.onenightstand.Views.ReportAbuse.Adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView

class ReportAdapter(var context: Context, var onClick: (UserMessageInformation) -> Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val lst = arrayListOf<UserMessageInformation>()
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE)!!
    protected class ReceiveViewHolder(view: View): RecyclerView.ViewHolder(view){
        var receiveMessage: MaterialTextView = view.findViewById(R.id.txtReceiveMessage)
        var row: RelativeLayout = view.findViewById(R.id.sentMessage)
        var check: RelativeLayout = view.findViewById(R.id.relCheck)
    }
    /**
     * Every row uses the same layout whatever the viewType, so the holder cast in onBindViewHolder
     * always succeeds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_report_item, parent, false)
        return ReceiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ReceiveViewHolder).receiveMessage.text = lst[position].user_message_content_information
        // Set on every bind so a recycled row always shows its check.
        holder.check.visibility = View.VISIBLE
        // The listener captures the position from this bind, so a tap reports whatever item sits
        // at that index in lst.
        holder.row.setOnClickListener {
            onClick(lst[position])
        }
    }

    override fun getItemCount(): Int = lst.size
    /**
     * Only appends and never clears, so passing the same messages twice shows duplicates; an empty
     * list triggers no refresh, while three messages trigger three full refreshes.
     */
    fun getMessage(msgs: ArrayList<UserMessageInformation>) {
        for (message in msgs) {
            this.lst.add(message)
            notifyDataSetChanged()
        }
    }
}
