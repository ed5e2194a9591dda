/*
 * Shows one chat conversation with a match and exchanges its messages over a socket.io socket.
 * onCreate reads the selected chat as JSON from the "SelectedChat" preferences and fills the
 * header and message list from it. It then connects the socket and registers listeners through
 * listen. Incoming "receive_message" events append to the chats list and adapter, report the
 * message id to UpdateMessageViewModel, and post a notification when the sender is not the stored
 * user. Typed text emits "typing" events, the send button emits "send_message", and a timer resets
 * the typing label; onDestroy stops the timer and removes only the listeners this screen added.
 */
package com.taldalor.onenightstand.Views.Chats

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHost
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.AppInit.SocketManager
import com.taldalor.onenightstand.Views.Splash.AskLocation
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Chats.UpdateMessageRepository
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateMessageViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Chats.Adapters.ChatAdapter
import com.taldalor.onenightstand.Views.Chats.Interfaces.ChatInterface
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateMessageInterface
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.Profile.ViewProfile
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

import de.hdodenhof.circleimageview.CircleImageView

import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

/**
 * ChatAdapter is constructed with this activity, and the two ChatInterface methods at the end of
 * the class navigate away from the chat.
 */
class ChatActivity : AppCompatActivity(), ChatInterface {
    private var navHost: NavHost? = null
    private var navController: NavController? = null
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences
    private lateinit var socket: Socket
    private lateinit var editMessage: EditText
    private lateinit var matchName: MaterialTextView
    private lateinit var matchIdentity: MaterialTextView
    private lateinit var typing: MaterialTextView
    private lateinit var circleImageView: CircleImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearMatch: LinearLayout
    private lateinit var matchImage: CircleImageView
    private lateinit var viewModelMessage: UpdateMessageViewModel
    private lateinit var factory: ViewModelsFactory
    private val TAG = "ChatActivity"
    private lateinit var floatingActionButton: FloatingActionButton
    /**
     * Message list used alongside chatAdapter: every append here is followed by addChat at index
     * chats.size - 1, so list position and adapter position stay equal; for a third message both
     * are 2.
     */
    private val chats = arrayListOf<UserMessageInformation>()
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Id of the other person in the chat, read from the stored chat JSON and sent as
     * user_to_receive_Id by sendMessage.
     */
    private var matchId: String? = null
    private var user_account_information_Id: String? = null
    private var user_chat_information_created_at: String? = null
    private var user_chat_information_is_deleted: Boolean? = null
    /**
     * Chat title sent with every typing and send_message event; set from the stored chat in
     * onCreate and overwritten by each received message's chat_contents.
     */
    private var user_chat_title_information: String? = null
    private var CHANNEL_ID = "ONENIGHTSTAND"
    /**
     * Fixed at 1, so each new message notification replaces the previous one instead of stacking.
     */
    private var notificationId = 1
    /**
     * Drives the five-second reset of the typing label; cancelled in onDestroy so its task stops
     * posting to a destroyed activity.
     */
    private var typingResetTimer = Timer()
    private var token: String? = null
    /**
     * Maps an event name to the listener this activity registered, one entry per name, so a second
     * listen call for the same name keeps only the newer listener for removal.
     */
    private val listeners = HashMap<String, Emitter.Listener>()
    companion object {
        const val REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // The "User" preferences supply the user id and token; the id is read again at each emit
        // and at the sender comparison below.
        sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE)
        val user_id = sharedPreferences.getString("UserId", "")
        // The socket comes from SocketManager for the stored user id; onDestroy only removes
        // listeners from it and never disconnects it.
        socket = user_id?.let { SocketManager(it).getInstance() }!!
        token = sharedPreferences.getString("token", "")
        // UpdateMessageViewModel gets its repository through ViewModelsFactory, and that
        // repository's Retrofit service is built from the stored token.
        val repo =
            UpdateMessageRepository(TokenApiService().getRetrofit(UpdateMessageInterface::class.java, token!!))
        factory = ViewModelsFactory(repo)
        viewModelMessage = ViewModelProvider(this, factory)[UpdateMessageViewModel::class.java]
        sharedPreferencesSelectedChat = getSharedPreferences("SelectedChat", Context.MODE_PRIVATE)
        editMessage = findViewById(R.id.editMessage)
        typing = findViewById(R.id.txtTyping)
        matchName = findViewById(R.id.matchName)
        circleImageView = findViewById(R.id.profileImage)
        floatingActionButton = findViewById(R.id.floatingSend)
        recyclerView = findViewById(R.id.message_list_items_recycler)
        linearMatch = findViewById(R.id.chat_display_layout)
        matchImage = findViewById(R.id.imgProfile)
        matchIdentity = findViewById(R.id.txtMatchName)
        // Both the match banner and the list start hidden; after the stored messages are read,
        // exactly one of them is shown.
        linearMatch.visibility = View.GONE
        recyclerView.visibility = View.GONE
        chatAdapter = ChatAdapter(this)
        this.chatAdapter.getChats(chats)
        recyclerView.scrollToPosition(chats.size-1)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chatAdapter
        // Results of the updateMessage calls made for received messages arrive here; success is
        // only logged and failure is ignored.
        viewModelMessage.updateMessageResponse.observe(this){
            when(it){
                is Resource.Success ->{
                    Log.i(TAG, "onCreate: Success")
                }
                is Resource.Failure ->{

                }
            }
        }

        // The selected chat is stored as one JSON string; the keys read below define the format it
        // must have.
        val selectedChat = sharedPreferencesSelectedChat.getString("chat", "")
        val jObject = if (selectedChat != null)
            JSONObject(selectedChat) else null
        matchId = jObject?.getString("match_account_information_Id")
        if (jObject?.getString("match_account_first_name") != null) {
            // Uses the private capitalize below, so "anna maria" is shown as "Anna Maria".
            matchName.text = jObject?.getString("match_account_first_name")?.capitalize()
            matchIdentity.text = "You matched with ${jObject?.getString("match_account_first_name")}"
        } else {
            user_account_information_Id = ""
        }
        // The same picture URL is loaded into both the header avatar and the empty-chat banner
        // image.
        jObject?.getString("match_account_profile_picture")
            ?.let { Glide.with(this).load(it).into(circleImageView) }
        jObject?.getString("match_account_profile_picture")
            ?.let { Glide.with(this).load(it).into(matchImage) }
        // An empty title stays empty; any other value is kept for the typing and send_message
        // payloads.
        if (jObject?.getString("user_chat_title_information") != "") {
            user_chat_title_information = jObject?.getString("user_chat_title_information")
        } else {

            user_chat_title_information = ""
        }
        val jsonArray =
            JSONArray(jObject?.getJSONArray("user_message_information").toString())
        // With no stored messages the "You matched with" banner shows instead of the list;
        // receive_message switches to the list when the first message arrives.
        if (jsonArray.length() > 0) {
            linearMatch.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            linearMatch.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        // Each stored message is parsed field by field into UserMessageInformation; the two
        // deletion flags use getBoolean, the rest getString.
        for (i in 0 until jsonArray.length()) {
            val jsonObject = JSONObject(jsonArray[i].toString())
            val message = UserMessageInformation()
            message.id =
                jsonObject.getString("id")
            message.user_chat_message_information_Id =
                jsonObject.getString("user_chat_message_information_Id")
            message.user_chat_message_information_to_Id =
                jsonObject.getString("user_chat_message_information_to_Id")
            message.user_message_content_information =
                jsonObject.getString("user_message_content_information")
            message.user_message_information_created_at =
                jsonObject.getString("user_message_information_created_at")
            message.user_chat_message_information_from_Id =
                jsonObject.getString("user_chat_message_information_from_Id")
            message.user_message_information_deleted_at =
                jsonObject.getString("user_message_information_deleted_at")
            message.user_message_information_device_created_at =
                jsonObject.getString("user_message_information_device_created_at")
            message.user_message_information_is_deleted =
                jsonObject.getBoolean("user_message_information_is_deleted")
            message.user_message_information_is_deleted_for_all =
                jsonObject.getBoolean("user_message_information_is_deleted_for_all")
                chats.add(message)
                chatAdapter.addChat(message, chats.size - 1)
                recyclerView.scrollToPosition(chats.size - 1)

        }

        // The channel must exist before any notify call on Android 8 and later, where a
        // notification posted to a missing channel is not shown.
        createNotificationChannel()
        // The socket is connected only when it is not already, since the same instance may already
        // be connected.
        if (!socket.connected()) {
            socket.connect()
        }
        // On "transfer_init" the user's id is emitted as "goonline"; only the log runs on the UI
        // thread, while the emit runs on the socket's callback thread.
        listen("transfer_init", Emitter.Listener {
            runOnUiThread {
                Log.i(TAG, "run: ${it[0]}")
            }
            val result = JSONObject()
            result.put(
                "user_account_Id",
                sharedPreferences.getString("UserId", "")
            )
            socket.emit("goonline", result)

        })
        // Resets the typing indicator every five seconds
        typingResetTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The Timer runs off the UI thread, so the label change is posted with
                    // runOnUiThread; with a 5000 ms delay and period, a "typing..." set at 7 s
                    // reverts at the 10 s tick.
                    typing.text = "Online"
                }
            }

        }, 5000L, 5000L)
        // Everything in this handler runs on the UI thread because it touches views and the
        // adapter.
        listen("receive_message") {
            runOnUiThread {
                linearMatch.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                Log.i(TAG, "onCreate: Received ${it[0]}")
                val jsonObject = JSONObject(((it)[0]).toString())
                val chat = jsonObject.getJSONObject("chat_contents")
                // chat_contents is read into an AllChats object; of its fields, only the title is
                // carried into this activity's state, through user_chat_title_information.
                val updatedChat = AllChats("")
                updatedChat.id = chat.getString("id")
                updatedChat.user_account_information_Id = chat.getString("user_account_information_Id")
                updatedChat.user_chat_title_information =
                    chat.getString("user_chat_title_information")
                updatedChat.user_chat_information_created_at =
                    chat.getString("user_chat_information_created_at")
                updatedChat.user_chat_information_device_updated_at =
                    chat.getString("user_chat_information_device_updated_at")
                updatedChat.user_chat_information_is_deleted =
                    chat.getBoolean("user_chat_information_is_deleted")
                user_chat_title_information =
                    chat.getString("user_chat_title_information")
                val msg = jsonObject.getJSONObject("message_contents")
                // Reports the received message id to the view model, whose result comes back to
                // the observer set up in onCreate.
                viewModelMessage.updateMessage(msg.getString("id"))
                val chatListMessage = UserMessageInformation()
                chatListMessage.id =
                    msg.getString("id")
                chatListMessage.user_chat_message_information_Id =
                    msg.getString("user_chat_message_information_Id")
                chatListMessage.user_chat_message_information_to_Id =
                    msg.getString("user_chat_message_information_to_Id")
                chatListMessage.user_message_content_information =
                    msg.getString("user_message_content_information")
                chatListMessage.user_message_information_created_at =
                    msg.getString("user_message_information_created_at")
                chatListMessage.user_message_information_device_created_at =
                    msg.getString("user_message_information_device_created_at")
                chatListMessage.user_chat_message_information_from_Id =
                    msg.getString("user_chat_message_information_from_Id")
                chatListMessage.user_message_information_deleted_at =
                    msg.getString("user_message_information_deleted_at")
                chatListMessage.user_message_information_is_deleted =
                    msg.getBoolean("user_message_information_is_deleted")
                chatListMessage.user_message_information_is_deleted_for_all =
                    msg.getBoolean("user_message_information_is_deleted_for_all")
                // Appended like the stored messages, keeping chats and adapter positions aligned,
                // then scrolled to the newest item.
                chats.add(chatListMessage)
                chatAdapter.addChat(chatListMessage, chats.size - 1)
                recyclerView.scrollToPosition(chats.size - 1)
                val defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // A tap on the notification opens AskLocation in a new task and clears the
                // existing one, rather than returning to this chat.
                val intent =
                    Intent(this, AskLocation::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; with
                // request code 0 and the same intent, every notification here gets the same
                // PendingIntent.
                val pendingIntent: PendingIntent =
                    PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE)
                // The title is the match's first name from the stored chat and the text is the raw
                // message content; PRIORITY_HIGH only affects Android 7.1 and earlier, since from
                // Android 8 the channel's importance applies.
                var builder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_oneincon)
                    .setContentTitle(jObject?.getString("match_account_first_name"))
                    .setContentText("${msg.getString("user_message_content_information")}")
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                var sendingId = msg.getString("user_chat_message_information_from_Id")

                // Only messages whose sender id differs from the stored user id raise a
                // notification, so messages this user sent raise none if received back.
                if (sendingId != sharedPreferences.getString("UserId", "")) {
                    with(NotificationManagerCompat.from(this@ChatActivity)) {
                        if (ActivityCompat.checkSelfPermission(
                                this@ChatActivity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) != PackageManager.PERMISSION_GRANTED

                        ) {
                            // requestPermission only asks on Android 13 and later, and the answer
                            // arrives asynchronously in onRequestPermissionsResult.
                            requestPermission()
                        }
                        notify(notificationId, builder.build())
                    }
                }
            }
        }
        listen("get_current_chat") {
            runOnUiThread {

            }
        }
        // "display" carries a typing flag under "typing", read as a string and parsed with
        // toBoolean, so "true" or "True" sets "typing..."; only the timer sets the label back to
        // "Online".
        listen("display") {
            runOnUiThread {
                val isTyping = JSONObject(((it)[0]).toString())
                if (isTyping.getString("typing").toBoolean()) {
                    typing.text = "typing..."

                }
                Log.i(
                    TAG,
                    "onViewCreated: ${isTyping.getString("typing").toBoolean()}"
                )

            }


        }
        editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every text change, including the clear done by sendMessage, emits a "typing" event
            // with typing true, the user id and the current chat title.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val msg = JSONObject()
                val result = JSONObject()
                result.put("typing", true)
                msg.put("typing_status", result)
                msg.put("user_account_Id", sharedPreferences.getString("UserId", ""))
                msg.put("chat_title", user_chat_title_information)
                socket.emit(
                    "typing",
                    msg
                )
            }

            override fun afterTextChanged(text: Editable?) {
            }

        })

        // Trimmed input that is empty sends nothing; "  hi " is sent as "hi".
        floatingActionButton.setOnClickListener {
            val str: String = editMessage.text.toString().trim()
            if (!TextUtils.isEmpty(str)) {
                val chatListMessage = UserMessageInformation()
                val currentTime = Calendar.getInstance().time
                val formattedTime = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"
                ).format(currentTime)
                println(formattedTime)
                chatListMessage.user_message_information_created_at = formattedTime
                chatListMessage.user_message_information_device_created_at = formattedTime
                chatListMessage.user_message_content_information = str
                chatListMessage.user_chat_message_information_from_Id =
                    sharedPreferences.getString("UserId", "")
                if ("" != str) {
                    sendMessage(str)
                }
            }
        }
    }

    /**
     * Adds the listener to the shared socket and keeps it, so onDestroy removes exactly it and
     * leaves the other screens' listeners.
     */
    private fun listen(event: String, listener: Emitter.Listener) {
        listeners[event] = listener
        socket.on(event, listener)
    }

    private fun requestPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE
            )

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only REQUEST_CODE is handled, by logging; grantResults are not read, so nothing else
        // changes here.
        when (requestCode) {
            REQUEST_CODE -> {
                Log.i(TAG, "onRequestPermissionsResult: accepted")
            }
        }
    }

    /**
     * Trims, splits on runs of whitespace and title-cases the first character of each word with
     * Locale.ROOT rules, leaving the rest of each word unchanged: "  mary   ann" becomes "Mary
     * Ann", and an empty string stays empty.
     */
    private fun String.capitalize(): String {
        return trim().split("\\s+".toRegex()).map { it ->
            it.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it
                    .toString()
            }
        }.joinToString(" ")
    }

    /**
     * Clears the input first, then emits "send_message" with content, title, recipient matchId and
     * sender id; this method adds nothing to chats, which grows only from stored messages and
     * receive_message events.
     */
    private fun sendMessage(message: String) {
        editMessage.setText("")
        val msg = JSONObject()
        msg.put("user_message_content_information", message)
        msg.put("chat_title_information", user_chat_title_information)
        msg.put("user_to_receive_Id", matchId)
        msg.put("user_sending_Id", sharedPreferences.getString("UserId", ""))
        Log.i(TAG, "sendMessage: $msg")
        socket.emit("send_message", msg)


    }


    /**
     * On Android 8 and later registers channel CHANNEL_ID at default importance; calling it again
     * with the same id does not create a second channel.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "ONENIGHTSTAND"
            val descriptionText = "One Night Stand"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled first so no reset task posts to this finished activity, then each
        // recorded listener is removed by its own instance, leaving other listeners on the same
        // events in place.
        typingResetTimer.cancel()
        listeners.forEach { (event, listener) -> socket.off(event, listener) }
    }

    /**
     * Opens ViewProfile and finishes this activity, so back does not return to the chat.
     */
    override fun go_to_profile_details_layout() {
        startActivity(Intent(this, ViewProfile::class.java))
        finish()
    }

    /**
     * Opens Home and finishes this activity, so back does not return to the chat.
     */
    override fun go_to_chat_message_layout() {
        startActivity(Intent(this, Home::class.java))
        finish()
    }
}
