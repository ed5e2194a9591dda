/*
 * Shows the signed-in user's chat list, first from chats cached in the Room database and then from
 * the server's chat_history socket event. onAttach takes the host as a MessageInterface. onCreate
 * then opens the database, reads the stored token and user id, and builds the activity-scoped
 * UpdateChatViewModel and the socket. onViewCreated must come after these, because it binds the
 * views, starts the cache load and registers the socket listeners that onDestroyView removes. Each
 * chat_history payload is parsed into AllChats items that replace the in-memory list, are written
 * to Room and are pushed to the MessageAdapter, while tapping a chat sends its id to the view
 * model's updateChat.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.AppInit.SocketManager
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Models.ChatModels.UserChatMessageInformationFrom
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.Chats.UpdateChatRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateChatViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateChatInterface
import com.taldalor.onenightstand.Views.Messages.adapters.MessageAdapter
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.google.android.material.button.MaterialButton
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class MessageScreen() : Fragment() {

    private lateinit var messageInterface: MessageInterface
    private val TAG = "MessageScreen"
    private var go_to_matched_profile: RelativeLayout? = null
    private lateinit var messageRecycleView: RecyclerView
    private lateinit var messageLayoutManager: LinearLayoutManager
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Rebuilt from scratch on each chat_history event; the same list object is handed to the Room
     * insert and to the adapter.
     */
    var chats: ArrayList<AllChats> = ArrayList()
    private lateinit var noChat: LinearLayout
    private lateinit var progressChats: ProgressBar
    private lateinit var keep_swiping: MaterialButton
    lateinit var sharedPreferences: SharedPreferences
    lateinit var socket: Socket
    /** This view's own socket listeners, removed with it; the socket keeps other screens' ones. */
    private lateinit var transferInitListener: Emitter.Listener
    private lateinit var chatHistoryListener: Emitter.Listener
    /**
     * Read once in onCreate; a missing key yields an empty string rather than null.
     */
    private var token: String? = null
    private lateinit var viewModel: UpdateChatViewModel
    private lateinit var factory: ViewModelsFactory
    lateinit var database: AppDatabase

    private var broadCastReceiver:BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Instantiate a RoomDB instance
        database = AppDatabase.getDatabase(requireContext())

        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        token = sharedPreferences.getString("token", "")

        // The stored token goes to TokenApiService to build the UpdateChatInterface client, and
        // the repository built on it reaches the view model only through the factory.
        val tokenApiService = TokenApiService()
        val retroFit =
            tokenApiService.getRetrofit(UpdateChatInterface::class.java, token!!)
        val baseRepository: BaseRepository = UpdateChatRepository(retroFit)

        factory = ViewModelsFactory(baseRepository)
        // Scoped to the activity, so fragments of the same activity share one UpdateChatViewModel;
        // the factory is used only when none exists yet.
        viewModel =
            ViewModelProvider(requireActivity(), factory).get(
                UpdateChatViewModel::class.java
            )

        // SocketManager is built with the stored user id, and with the empty-string default the
        // let block always runs; the socket is connected later in onViewCreated, not here.
        socket = sharedPreferences.getString("UserId", "")?.let { SocketManager(it).getInstance() }!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_message_screen, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noChat = view.findViewById(R.id.txtChats)
        progressChats = view.findViewById(R.id.progressChats)

        messageRecycleView = view.findViewById(R.id.message_list_items)
        keep_swiping = view.findViewById(R.id.keep_swiping)

        // All three stay hidden until the cache check in getData or a chat_history event decides
        // which one to show.
        noChat.visibility = View.GONE
        progressChats.visibility = View.GONE
        messageRecycleView.visibility = View.GONE
        keep_swiping.setOnClickListener {
            messageInterface.goToHome()
        }

        // getData launches on the main dispatcher, so its body runs after onViewCreated returns,
        // by which time messageAdapter below has been assigned.
        getData()

        val messageList = ArrayList<String>()
        messageList.add("Dana Example")

        messageLayoutManager = LinearLayoutManager(context!!)

        // Bound to this view, so the view model shared by the activity does not keep one
        // observer per view ever made.
        viewModel.updateChatResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {

                }
                is Resource.Failure -> {

                }
            }
        }

        // The click callback receives the tapped AllChats item and passes only its id to
        // updateChat; the outcome arrives through updateChatResponse, observed above.
        messageAdapter = MessageAdapter(activity!!, {
            val chatId = it.id
            viewModel.updateChat(chatId)
        })
        messageRecycleView.adapter = messageAdapter
        messageRecycleView.layoutManager = messageLayoutManager

        // Connects only when the socket is not already connected, so an existing connection is
        // reused.
        if(!socket.connected()){
            socket.connect()
        }

        // Socket.IO delivers events off the main thread, so the handler hops to the UI thread and
        // answers transfer_init with a goonline event whose user_account_Id is the stored user id;
        // if the fragment is detached, activity is null and nothing is sent.
        transferInitListener = Emitter.Listener {
            activity?.runOnUiThread(Runnable {
                val setOnline =  JSONObject()
                setOnline.put("user_account_Id",sharedPreferences.getString("UserId",""))
                socket.emit("goonline",setOnline)
            })
        }
        socket.on("transfer_init", transferInitListener)

        // Expects the first event argument to be a JSON array of chats. The list and adapter are
        // cleared first so each event replaces, rather than appends to, what is shown; if the
        // array is empty they stay cleared and neither Room nor the views' visibility is touched.
        chatHistoryListener = Emitter.Listener {
            activity?.runOnUiThread(Runnable {
                chats!!.clear()
                messageAdapter.clearData()
                val data = JSONArray(it.get(0).toString())
                if(data.length() > 0){
                    for (x in 0 until data.length()){
                        val chatObject = JSONObject(data.get(x).toString())
                        // Every key below is read with a get method, which throws JSONException
                        // when the key is absent, so each chat and message must carry all of them.
                        val chatItem = AllChats("")
                        chatItem.id = chatObject.getString("id")
                        chatItem.user_account_information_Id = chatObject.getString("user_account_information_Id")
                        chatItem.user_chat_title_information = chatObject.getString("user_chat_title_information")
                        chatItem.user_chat_information_created_at = chatObject.getString("user_chat_information_created_at")
                        chatItem.user_chat_information_is_deleted = chatObject.getBoolean("user_chat_information_is_deleted")
                        val msgInfo = JSONArray(chatObject.getJSONArray("user_message_information").toString())
                        // The first message decides who the other participant is: if it was sent
                        // to the stored user id, the match is its sender, otherwise its recipient.
                        // For example, own id u1 and a first message from u2 to u1 give match id
                        // u2 and a name built from the from object as first name, a space, then
                        // last name. A chat with no messages leaves these match fields unset.
                        if(msgInfo.length() > 0) {
                            if(JSONObject(msgInfo.get(0).toString()).getString("user_chat_message_information_to_Id") == sharedPreferences.getString("UserId","")){
                                chatItem.match_account_information_Id = JSONObject(msgInfo.get(0).toString()).getString("user_chat_message_information_from_Id")

                                chatItem.match_account_first_name = JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name")+" "+ JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                chatItem.match_account_profile_picture = JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")
                            }else{
                                chatItem.match_account_information_Id = JSONObject(msgInfo.get(0).toString()).getString("user_chat_message_information_to_Id")

                                chatItem.match_account_first_name = JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name")+" "+ JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                chatItem.match_account_profile_picture = JSONObject(msgInfo.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")
                            }

                        }
                        val msgList = java.util.ArrayList<UserMessageInformation>()
                        var unreadCount = 0
                        for (messageIndex in 0 until msgInfo.length()){
                            val messageObject =  JSONObject(msgInfo.get(messageIndex).toString())
                            // message
                            var msg = UserMessageInformation()
                            msg.id = messageObject.getString("id")
                            msg.user_chat_message_information_Id = messageObject.getString("user_chat_message_information_Id")
                            msg.user_chat_message_information_to_Id = messageObject.getString("user_chat_message_information_to_Id")
                            msg.user_message_content_information = messageObject.getString("user_message_content_information")
                            msg.user_message_information_read_for_recipient = messageObject.getBoolean("user_message_information_read_for_recipient")
                            msg.user_message_information_read_for_sender = messageObject.getBoolean("user_message_information_read_for_sender")
                            msg.user_message_information_created_at = messageObject.getString("user_message_information_created_at")
                            msg.user_message_information_device_created_at = messageObject.getString("user_message_information_device_created_at")
                            msg.user_chat_message_information_from_Id = messageObject.getString("user_chat_message_information_from_Id")
                            msg.user_message_information_deleted_at = messageObject.getString("user_message_information_deleted_at")
                            msg.user_message_information_is_deleted = messageObject.getBoolean("user_message_information_is_deleted")
                            msg.user_message_information_is_deleted_for_all = messageObject.getBoolean("user_message_information_is_deleted_for_all")
                            // Counts only messages from someone else that the recipient has not
                            // read, so messages the user sent never count; with three messages,
                            // two from the match and one of those unread, unread_messages becomes
                            // 1.
                            if(messageObject.getString("user_chat_message_information_from_Id") != sharedPreferences.getString("UserId","")){
                                if(messageObject.getBoolean("user_message_information_read_for_recipient") == false){
                                    unreadCount += 1
                                }
                            }

                            // sender
                            var fromUser = UserChatMessageInformationFrom()
                            // Sender and recipient are both stored as
                            // UserChatMessageInformationFrom objects holding id, first and last
                            // name, and picture URL.
                            fromUser.id = messageObject.getJSONObject("user_chat_message_information_from").getString("id")
                            fromUser.user_account_first_name = messageObject.getJSONObject("user_chat_message_information_from").getString("user_account_first_name")
                            fromUser.user_account_last_name = messageObject.getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                            fromUser.user_account_profile_picture_url = messageObject.getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                            // recipient
                            var toUser = UserChatMessageInformationFrom()
                            toUser.id = messageObject.getJSONObject("user_chat_message_information_to").getString("id")
                            toUser.user_account_first_name = messageObject.getJSONObject("user_chat_message_information_to").getString("user_account_first_name")
                            toUser.user_account_last_name = messageObject.getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                            toUser.user_account_profile_picture_url = messageObject.getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")

                            msg.user_chat_message_information_from = fromUser
                            msg.user_chat_message_information_to = toUser

                            msgList.add(msg)
                        }
                        chatItem.user_message_information = msgList
                        chatItem.unread_messages = unreadCount
                        chats.add(chatItem)
                    }
                    // The Room write runs on an IO coroutine so the UI update below does not wait
                    // for it.
                    CoroutineScope(Dispatchers.IO).launch {
                        val chatsDao = database.chatsDao()
                        //insert Chat data into sql database
                        chatsDao.insertAll(chats)
                    }
                    // Shows the list instead of the empty-state view and gives the adapter the new
                    // chats before a full redraw.
                    if(chats.size > 0) {
                        noChat.visibility = View.GONE
                        messageRecycleView.visibility = View.VISIBLE
                        messageAdapter.getChats(chats)
                        messageAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
        socket.on("chat_history", chatHistoryListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each new view registers fresh handlers in onViewCreated, so without these calls they
        // would pile up and every event would be handled once per past view.
        socket.off("transfer_init", transferInitListener)
        socket.off("chat_history", chatHistoryListener)
    }

    /**
     * Shows cached chats before any socket data arrives: an empty table shows the no-chats view
     * and stops, otherwise the list is shown and the adapter gets the stored chats. A later
     * chat_history event replaces them.
     */
    private fun getData(){
        CoroutineScope(Dispatchers.Main).launch {
            val chatsDao = database.chatsDao()
            //checks if there are stored Chats
            if(chatsDao.getAllChats().isEmpty()){
                noChat.visibility = View.VISIBLE
                messageRecycleView.visibility = View.GONE
                return@launch
            }
            //if there are stored Chats , these lines get them
            noChat.visibility = View.GONE
            messageRecycleView.visibility = View.VISIBLE
            messageAdapter.getChats(chatsDao.getAllChats())
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement MessageInterface; the keep
        // swiping button relies on this reference to call goToHome.
        messageInterface = context as MessageInterface
    }

    /**
     * Changes only the first character, to its title case in Locale.ROOT when it is lowercase:
     * "hello" gives "Hello", "Hello" stays the same, an empty string stays empty and null gives
     * null.
     */
    fun capitalize(str: String?): String? {
        return str?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(
                Locale.ROOT
            ) else it.toString()
        }
    }
}
