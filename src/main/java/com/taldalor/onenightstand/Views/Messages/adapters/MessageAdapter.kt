/*
 * Keeps a private list of chats and binds one row per entry: first name, last message text, unread
 * badge, and a picture loaded by Glide. Rows change only through getChats, which replaces the
 * whole list, or clearData, which empties it; each redraws every row. Tapping a row needs the
 * hosting context to implement MessageInterface, which is read when the adapter is attached.
 */
package com.taldalor.onenightstand.Views.Messages.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Conversation list: one row per chat with the match's name and picture, the last message and the
 * unread count. A tap hands the chat to onClick and opens it through MessageInterface.
 */
open class MessageAdapter(var context: Context, private val onClick: (AllChats) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only getChats and clearData change this list, each followed by a full redraw.
     */
    private var lst = arrayListOf<AllChats>()
    private lateinit var messageInterface: MessageInterface

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.message_items, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chat = lst[position]
        // The cast always holds, because onCreateViewHolder makes nothing but MessageViewHolder.
        val messageHolder = holder as MessageViewHolder
        messageHolder.name.text = chat.match_account_first_name
        // Null when the chat has no message list or an empty one, which leaves the text view
        // empty.
        messageHolder.lastMessage.text = chat.user_message_information?.lastOrNull()?.user_message_content_information
        // A missing count counts as 0 and hides the badge. A count of 3 shows "3".
        val unread = chat.unread_messages ?: 0
        messageHolder.unreadCount.text = unread.toString()
        messageHolder.unreadCount.visibility = if (unread > 0) View.VISIBLE else View.GONE
        Glide.with(context).load(chat.match_account_profile_picture).into(messageHolder.picture)
        messageHolder.row.setOnClickListener {
            // onClick runs before the host's selectedMessage, so the caller's own handling is done
            // first.
            onClick(chat)
            messageInterface.selectedMessage(chat)
        }
    }

    override fun getItemCount() = lst.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A context that does not implement MessageInterface throws here, at attach time, before
        // any row can be tapped.
        messageInterface = context as MessageInterface
    }

    /**
     * Replaces the current rows, so each chat shows once whichever source filled them last.
     */
    fun getChats(chats: List<AllChats>) {
        lst.clear()
        lst.addAll(chats)
        // A full redraw, since the new list may share no rows with the old one.
        notifyDataSetChanged()
    }

    fun clearData() {
        lst.clear()
        notifyDataSetChanged()
    }

    protected class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var row: LinearLayout = view.findViewById(R.id.linearMessageItem)
        var picture: CircleImageView = view.findViewById(R.id.imgMessageProfile)
        var name: MaterialTextView = view.findViewById(R.id.txtMessageName)
        var lastMessage: MaterialTextView = view.findViewById(R.id.txtLastMessage)
        var unreadCount: MaterialTextView = view.findViewById(R.id.txtUnreadCount)
    }
}
