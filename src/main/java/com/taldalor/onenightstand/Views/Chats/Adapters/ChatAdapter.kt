package com.taldalor.onenightstand.Views.Chats.Adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Chat list. Messages from the logged-in user use the send layout, and all others use the receive
 * layout.
 */
open class ChatAdapter(

    var context: Context,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    //Init empty list to display data
    private var lst = arrayListOf<UserMessageInformation>()
    private var sharedPreferences: SharedPreferences
    /**
     * View type 1 means sent by the current user and 0 means received. getItemViewType and
     * onBindViewHolder use the same id comparison, so the holder casts line up.
     */
    private final val CHATTYPE = 1

    //Init of shared preferences
    init {
        // The id comes from "UserId" in the "User" preferences. If it is missing, it defaults to
        // "", and only messages with an empty sender id count as sent.
        sharedPreferences = context.getSharedPreferences("User",Context.MODE_PRIVATE)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{

        val view : View
        //Logic to display different view for different chats
        if(viewType == CHATTYPE){

            view = LayoutInflater.from(parent.context).inflate(R.layout.chat_send_item,parent,false)
            return SendViewHolder(view)

        }else{
            view = LayoutInflater.from(parent.context).inflate(R.layout.chat_receive_item,parent,false)
            return ReceiveViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val currentChat = lst[position]

        //Convert date string to date
        val date = currentChat.user_message_information_device_created_at

        System.out.println(date)

        // The timestamp must match this pattern exactly, or parse throws DateTimeParseException.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val dateValue = LocalDateTime.parse(date,formatter)

        System.out.println("chitchatting")
        System.out.println(dateValue)


        //Logic to display time/date of sent chat given current time and epoch conversion
        val nowDate = LocalDateTime.now().atZone(ZoneOffset.UTC)
        // The stored time is read as UTC and compared with the current UTC time, giving the age in
        // milliseconds.
        val diff : Long = nowDate.toInstant().toEpochMilli() - dateValue.atZone(ZoneOffset.UTC).toInstant().toEpochMilli()


        //Calculate of the epoch in given days if less than than one then current epoch in milliseconds minus epoch of send chat is less than the current epoch of a day
        var finalDate : String = if(diff / (24*60*60*1000) < 1){

            System.out.println(dateValue)
            "${dateValue.hour}:${dateValue.minute.toString().padStart(2, '0')}"

        }else{
            "${dateValue.dayOfMonth}/${dateValue.monthValue}/${dateValue.year}"
        }

        //If match current chat came from logged in user then set text to match send view holder else to receive view holder
        if(currentChat.user_chat_message_information_from_Id == sharedPreferences.getString("UserId","")){

            var myHolder = holder as SendViewHolder
            myHolder.sendMessage.text = currentChat.user_message_content_information
            myHolder.sendTime.text = finalDate

        }else{
            var myHolder = holder as ReceiveViewHolder
            myHolder.receiveMessage.text = currentChat.user_message_content_information
            myHolder.receiveTime.text = finalDate
        }


    }

    override fun getItemCount() = lst.size


    override fun getItemViewType(position: Int): Int {
       val currentChat = lst[position]


        if(currentChat.user_chat_message_information_from_Id == sharedPreferences.getString("UserId","")){

            return CHATTYPE

        }else{
            return 0
        }

    }

    /**
     * Appends to the existing messages with no clearing or duplicate check.
     */
    fun getChats(chats : ArrayList<UserMessageInformation>){


        chats.forEach {

            lst.add(it)

            notifyDataSetChanged()

        }


    }

    /**
     * The chat always goes to the end, so pos must equal the list size before the add for the
     * insert animation to match.
     */
    fun addChat(chat : UserMessageInformation, pos : Int){

        lst.add(chat)

        //Notify update by only updating cell at that value
        notifyItemInserted(pos)

    }



    protected class SendViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var sendMessage: MaterialTextView = view.findViewById(R.id.txtSendMessage)
        var sendTime: MaterialTextView = view.findViewById(R.id.txtSendTime)

    }

    protected class ReceiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {


        var receiveMessage: MaterialTextView = view.findViewById(R.id.txtReceiveMessage)
        var receiveTime: MaterialTextView = view.findViewById(R.id.txtReceiveTime)

    }


}
