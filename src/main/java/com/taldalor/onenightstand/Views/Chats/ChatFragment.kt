/*
 * Shows one chat between the signed-in user and a match, read from the JSON string stored under
 * "chat" in the "SelectedChat" preferences, and keeps it live over a Socket.IO socket. onCreate
 * builds the message and profile view models with a token-bearing API service and takes the socket
 * from SocketManager. onViewCreated binds the views, loads the stored history into the
 * fragment-owned chats list and its adapter, and registers socket listeners for incoming messages,
 * typing state and the online handshake. Outgoing text leaves as a "send_message" emit, and
 * getUserInformation caches the match's profile for the profile screen. onDestroyView removes the
 * per-view listeners, while onDestroy removes the message listener, so receiving outlives a view
 * but not the fragment.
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
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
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
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountGalleryInformation
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Chats.UpdateMessageRepository
import com.taldalor.onenightstand.Repositories.Profile.MatchProfileRepository
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateMessageViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.MatchProfileViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Chats.Adapters.ChatAdapter
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateMessageInterface
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.SwipeInterface
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.MatchProfileInterface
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

class ChatFragment : Fragment() {

    private lateinit var editMessage: EditText
    private lateinit var matchIdentity: MaterialTextView
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var recyclerView: RecyclerView
    /**
     * Placeholder shown in place of the message list while the chat has no messages; onViewCreated
     * and the receive listener switch it against recyclerView.
     */
    private lateinit var linearMatch: LinearLayout
    private lateinit var matchImage: CircleImageView
    private lateinit var matchName: MaterialTextView
    /**
     * Header picture of the match; it loads the same URL as matchImage in the placeholder.
     */
    private lateinit var circleImageView: CircleImageView
    /**
     * Set in onCreate only when a repository could be built; the ViewModelProvider call right
     * after it needs it initialised.
     */
    private lateinit var factory: ViewModelsFactory
    private lateinit var profileFactory: ViewModelsFactory
    private lateinit var viewModelMessage: UpdateMessageViewModel
    private lateinit var profileViewModel: MatchProfileViewModel
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * A tap hands navigation to the host through messageInterface.goToHome.
     */
    private lateinit var go_to_chat_messages: ImageView
    private lateinit var chatAdapter: ChatAdapter
    private var navHost: NavHost? = null
    private var navController: NavController? = null
    /**
     * Read from the "User" preferences with a default of "", so it is null only if the preferences
     * return null.
     */
    private var token: String? = null
    /**
     * Chat title sent with every typing and send_message payload; set from the stored chat, then
     * replaced by the title in each received message's chat_contents.
     */
    private var user_chat_title_information: String? = null
    /**
     * Both interfaces are cast from the host context in onAttach, so the host activity must
     * implement both or onAttach throws ClassCastException.
     */
    private lateinit var messageInterface: MessageInterface
    private lateinit var swipeInterface: SwipeInterface
    private lateinit var go_to_user_profile: LinearLayout
    private val TAG = "ChatFragment"
    /**
     * Owned by the fragment, not the view, so it survives the view being recreated; history
     * loading and the receive listener append to it, and each new adapter is given it through
     * getChats.
     */
    private val chats = arrayListOf<UserMessageInformation>()
    /**
     * Assigned in onCreate only when a SocketManager was built; every listener registration and
     * emit goes through it.
     */
    private lateinit var socket: Socket
    /**
     * Kept so onViewCreated registers it only once and onDestroy can remove exactly this listener.
     */
    private var receiveMessage: Emitter.Listener? = null
    /**
     * Replaced on each view creation and removed in onDestroyView, so only the current view's
     * handler answers "transfer_init".
     */
    private var transferInit: Emitter.Listener? = null
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences
    /**
     * The channel made in createNotificationChannel and the notification builder must use this
     * same id.
     */
    private val CHANNEL_ID = "ONENIGHTSTAND"
    /**
     * Not changed in this class, so each new notification from here replaces the previous one.
     */
    private var notificationId = 1
    private var user_account_information_Id: String? = null
    private var user_chat_information_created_at: String? = null
    private var user_chat_information_is_deleted: Boolean? = null
    /**
     * The match's account id from the stored chat; used as the recipient in sendMessage and to
     * decide which messages are kept while no view exists.
     */
    private var matchId: String? = null
    /**
     * Shows "typing..." on a "display" event and is set back to "Online" by typingResetTimer.
     */
    private lateinit var typing: MaterialTextView
    /**
     * One Timer per fragment; its tasks run on the timer's own thread and stop when onDestroy
     * cancels it.
     */
    private val typingResetTimer = Timer()

    companion object {
        // Passed to requestPermissions and matched again in onRequestPermissionsResult.
        const val REQUEST_CODE = 1
    }

    /**
     * Runs before any view exists, so everything here must outlive view recreation: both view
     * models are scoped to the fragment and the socket is fetched once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = requireActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
        token = sharedPreferences.getString("token","")
        //Viewmodel Factory
        val retrofitService = TokenApiService()
        // The token is attached by getRetrofit to the service built for UpdateMessageInterface;
        // with a null token no service, repository or factory is built.
        val apiService = token?.let { retrofitService.getRetrofit( UpdateMessageInterface::class.java,it) }
        val repository = apiService?.let { UpdateMessageRepository(it) }
        if (repository != null) {
            factory = ViewModelsFactory(repository)
        }
        // Scoped to the fragment, so a recreated view reuses the same view model and its LiveData.
        viewModelMessage = ViewModelProvider(this, factory).get(UpdateMessageViewModel::class.java)
        //Get Profile

        val profileRetrofitService = TokenApiService()
        // Same construction as above, for the profile endpoints used by getUserInformation.
        val profileApiService = token?.let { profileRetrofitService.getRetrofit( MatchProfileInterface::class.java,it) }
        val profileRepository = profileApiService?.let { MatchProfileRepository(it) }
        if (profileRepository != null) {
            profileFactory = ViewModelsFactory(profileRepository)
        }
        profileViewModel = ViewModelProvider(this, profileFactory).get(MatchProfileViewModel::class.java)

        // Holds the chat chosen on another screen as one JSON string under "chat"; both
        // onViewCreated and getUserInformation parse it.
        sharedPreferencesSelectedChat = requireActivity().getSharedPreferences("SelectedChat", Context.MODE_PRIVATE)

        // The socket is keyed by the signed-in user's id; the !! below throws if getInstance
        // returns null.
        val socketManager = sharedPreferences.getString("UserId","")?.let {
            SocketManager(
                it
            )
        }
        if (socketManager != null) {
            socket = socketManager.getInstance()!!
        }



    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    /**
     * Runs each time the view is created, including on return from the match profile, so the
     * history load below is guarded by chats and listeners are either recreated per view or
     * registered once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editMessage = view.findViewById(R.id.editMessage)
        typing = view.findViewById(R.id.txtTyping)
        matchName = view.findViewById(R.id.matchName)
        circleImageView = view.findViewById(R.id.profileImage)
        floatingActionButton = view.findViewById(R.id.floatingSend)
        recyclerView = view.findViewById(R.id.message_list_items_recycler)
        linearMatch = view.findViewById(R.id.chat_display_layout)
        matchImage = view.findViewById(R.id.imgProfile)
        matchIdentity = view.findViewById(R.id.txtMatchName)
        go_to_chat_messages = view.findViewById(R.id.go_to_chat_messages)
        go_to_user_profile = view.findViewById(R.id.go_to_user_profile)
        // Both navigation targets belong to the host activity, reached through the interfaces set
        // in onAttach.
        go_to_chat_messages.setOnClickListener {
            messageInterface.goToHome()
        }
        go_to_user_profile.setOnClickListener {
            swipeInterface.selectedSwipe()
        }

        //Get Information
        this.getUserInformation()

        // getUserInformation, called just above, observes with viewLifecycleOwner, so it has to
        // run here rather than in onCreate; both panes stay hidden until the history length is
        // known.
        linearMatch.visibility = View.GONE
        recyclerView.visibility = View.GONE
        // A fresh adapter per view, given the fragment's existing chats so a recreated view starts
        // with what was already held.
        chatAdapter = ChatAdapter(requireContext())
        chatAdapter.getChats(chats)
        recyclerView.scrollToPosition(chats.size - 1)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = chatAdapter
        // The owner is the fragment's view, so this observer goes with it.
        viewModelMessage.updateMessageResponse.observe(viewLifecycleOwner){
            // Success is only logged and failures are ignored; the view model's updateMessage is
            // called from the receive listener.
            when(it){
                is Resource.Success ->{
                    Log.i(TAG, "onCreate: Success")
                }
                is Resource.Failure ->{

                }
                else ->{

                }
            }
        }
        // The stored chat must be a JSON object; JSONObject rejects an empty or malformed string
        // with JSONException.
        val receivedChat = sharedPreferencesSelectedChat.getString("chat","")
        val selectedChat = receivedChat?.let { JSONObject(it) }
        // org.json getString throws JSONException when the key is absent, so the stored chat must
        // carry this field and those read below.
        matchId = selectedChat?.getString("match_account_information_Id")


        //Set users data
        if(selectedChat?.getString("match_account_first_name")!=null){
             val retrievedUserFirstName: String =
                 selectedChat.getString("match_account_first_name")
             // capitalize turns, for example, "  mary  ann" into "Mary Ann".
             matchName.text =capitalize(retrievedUserFirstName)
             matchIdentity.text ="You matched with ${selectedChat.getString("match_account_first_name")}"
        }else{
            user_account_information_Id = ""
        }
        if(selectedChat!=null){
            // The same picture URL goes into the header image here and the placeholder image
            // below.
            val url = selectedChat.getString("match_account_profile_picture")
            if(url!=null){
                Glide.with(this).load(url).into(circleImageView)
            }
        }
        if(selectedChat!=null){
            val url = selectedChat.getString("match_account_profile_picture")
            if(url!=null){
                Glide.with(this).load(url).into(matchImage)
            }
        }

        // The title is kept for the typing and send_message payloads until a received message
        // replaces it.
        if(selectedChat?.getString("user_chat_title_information")!=""){
            user_chat_title_information = selectedChat?.getString("user_chat_title_information")
        }else{
            user_chat_title_information = ""
        }
        // The history array is copied through its string form into a separate JSONArray that the
        // loop below reads.
        val jsonArray =JSONArray(selectedChat?.getJSONArray("user_message_information").toString())
        println(jsonArray)
        // A view made again (back from the profile) shows the messages this fragment already holds,
        // so the stored history is loaded only once.
        val length: Int = if (chats.isEmpty()) jsonArray.length() else 0
        // Example: a first view with 3 stored messages gives length 3 and shows the list; a
        // returning view with 3 messages already in chats gives length 0 and still shows the list;
        // a first view with no history shows the placeholder.
        if(length>0 || chats.isNotEmpty()){
            linearMatch.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }else{
            linearMatch.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        // Each stored message is mapped field by field; a missing key or non-boolean flag throws
        // JSONException and stops the loop part way.
        for (i in 0 until length) {
            val retrievedMessage: JSONObject = JSONObject(jsonArray[i].toString())
            val userMessageInformation = UserMessageInformation()
            userMessageInformation.id = retrievedMessage.getString("id")
            userMessageInformation.user_chat_message_information_Id = retrievedMessage.getString("user_chat_message_information_Id")
            userMessageInformation.user_chat_message_information_to_Id = retrievedMessage.getString("user_chat_message_information_to_Id")
            userMessageInformation.user_message_content_information = retrievedMessage.getString("user_message_content_information")
            userMessageInformation.user_message_information_created_at = retrievedMessage.getString("user_message_information_created_at")
            userMessageInformation.user_message_information_device_created_at = retrievedMessage.getString("user_message_information_device_created_at")
            userMessageInformation.user_chat_message_information_from_Id = retrievedMessage.getString("user_chat_message_information_from_Id")
            userMessageInformation.user_message_information_deleted_at = retrievedMessage.getString("user_message_information_deleted_at")
            userMessageInformation.user_message_information_is_deleted = retrievedMessage.getBoolean("user_message_information_is_deleted")
            userMessageInformation.user_message_information_is_deleted_for_all = retrievedMessage.getBoolean("user_message_information_is_deleted_for_all")
            chats.add(userMessageInformation)
            // The index passed is the position just filled, for example 2 after the third message
            // is added.
            chatAdapter.addChat(userMessageInformation,chats.size-1)
            recyclerView.scrollToPosition(chats.size - 1)

        }
        // The channel has to exist before the receive listener can post to CHANNEL_ID.
        this.createNotificationChannel()
        // Connecting only when disconnected lets a returning view reuse a live connection.
        if(!socket.connected()){
        socket.connect()
        }
        // Each "transfer_init" event is answered with "goonline" carrying the signed-in user's id.
        transferInit = Emitter.Listener {
            val online  = JSONObject()
            online.put("user_account_Id",sharedPreferences.getString("UserId",""))
            socket.emit("goonline",online)
        }.also { socket.on("transfer_init", it) }
        // First run after 5000 ms, then every 5000 ms; the work is sent to the UI thread because
        // the Timer thread may not touch views, and it is skipped once the fragment is detached.
        // Example: "typing..." set at 1 s is reset at the 5 s tick.
        typingResetTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    typing.text = "Online"
                }

            }
        }, 5000, 5000)
        // Registered once per fragment, so a message that arrives while the view is gone is kept.
        if (receiveMessage == null) receiveMessage = Emitter.Listener {
            // Socket callbacks arrive off the main thread, so all handling is posted to the UI
            // thread, and nothing runs once the fragment has no activity.
            activity?.runOnUiThread {

                linearMatch.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                Log.i(TAG, "onCreate: Received ${it[0]}")
                // The first event argument carries a "chat_contents" object and a
                // "message_contents" object.
                val receivedMessage: JSONObject = JSONObject(it[0].toString())
                // A chat whose view is gone keeps only the messages with its match, for its next view.
                val withMatch = receivedMessage.getJSONObject("message_contents").let { m ->
                    matchId == m.getString("user_chat_message_information_from_Id") || matchId == m.getString("user_chat_message_information_to_Id")
                }
                // Example: with matchId "A" and no view, a message from or to "A" is kept and one
                // between other accounts is dropped; while the view exists no such check is made.
                if (this@ChatFragment.view == null && !withMatch) return@runOnUiThread

                val chatInformation = receivedMessage.getJSONObject("chat_contents")
                val updatedChat = AllChats("")
                updatedChat.id = chatInformation.getString("id")
                updatedChat.user_account_information_Id = chatInformation.getString("user_account_information_Id")
                updatedChat.user_chat_title_information = chatInformation.getString("user_chat_title_information")
                updatedChat.user_chat_information_created_at = chatInformation.getString("user_chat_information_created_at")
                updatedChat.user_chat_information_device_updated_at = chatInformation.getString("user_chat_information_device_updated_at")
                updatedChat.user_chat_information_is_deleted = chatInformation.getBoolean("user_chat_information_is_deleted")
                // Refreshing the title here makes later typing and send_message payloads use the
                // title the socket last sent.
                user_chat_title_information = chatInformation.getString("user_chat_title_information")


                val messageInformation = receivedMessage.getJSONObject("message_contents")
                // This id is what updateMessage receives below.
                val messageId = messageInformation.getString("id")
                val userMessageInformation = UserMessageInformation()
                userMessageInformation.id = messageInformation.getString("id")
                userMessageInformation.user_chat_message_information_Id = messageInformation.getString("user_chat_message_information_Id")
                userMessageInformation.user_chat_message_information_to_Id = messageInformation.getString("user_chat_message_information_to_Id")
                userMessageInformation.user_message_content_information = messageInformation.getString("user_message_content_information")
                userMessageInformation.user_message_information_created_at = messageInformation.getString("user_message_information_created_at")
                userMessageInformation.user_message_information_device_created_at = messageInformation.getString("user_message_information_device_created_at")
                userMessageInformation.user_chat_message_information_from_Id = messageInformation.getString("user_chat_message_information_from_Id")
                userMessageInformation.user_message_information_deleted_at = messageInformation.getString("user_message_information_deleted_at")
                userMessageInformation.user_message_information_is_deleted = messageInformation.getBoolean("user_message_information_is_deleted")
                userMessageInformation.user_message_information_is_deleted_for_all = messageInformation.getBoolean("user_message_information_is_deleted_for_all")
                // Added before the view check, so a message that arrives while the view is gone is
                // in chats when the next view is built, and that view then skips the stored
                // history.
                chats.add(userMessageInformation)
                // A chat whose view is gone neither shows, marks read nor notifies.
                if (this@ChatFragment.view == null) return@runOnUiThread
                // The result only reaches the observer registered in onViewCreated.
                viewModelMessage.updateMessage(messageId)
                // Same position rule as the history load: the new item's index is chats.size - 1.
                chatAdapter.addChat(userMessageInformation,chats.size-1)

                recyclerView.scrollToPosition(chats.size - 1)

                val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // A tap on the notification opens AskLocation.
                val notificationIntent = Intent(requireContext(), AskLocation::class.java)
                // NEW_TASK | CLEAR_TASK makes a tap on the notification start AskLocation as the
                // root of a fresh task.
                notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Request code 0 with the same intent yields the same PendingIntent each time;
                // FLAG_IMMUTABLE states the mutability Android 12 and later require.
                val pendingIntent = PendingIntent.getActivity(
                    requireContext(),
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                // selectedChat here is the one read by the onViewCreated that first created this
                // listener, since the listener is registered only once per fragment.
                val builder = NotificationCompat.Builder(requireContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_oneincon)
                    .setContentTitle(selectedChat?.getString("match_account_first_name"))
                    .setContentText(messageInformation.getString("user_message_content_information"))
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

                // Messages sent by the signed-in user are shown in the list but raise no
                // notification.
                val from_id = messageInformation.getString("user_chat_message_information_from_Id")
                if(from_id != sharedPreferences.getString("UserId","")){
                    val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(requireContext())
                    // requestPermission only starts the request; the answer arrives later in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestPermission()
                    }
                    // With notificationId fixed at 1, each new message replaces the previous
                    // notification.
                    notificationManagerCompat.notify(notificationId,builder.build())
                }


            }

        }.also { socket.on("receive_message", it) }

        // The handler does nothing; it is still removed in onDestroyView and registered again by
        // the next view.
        socket.on("get_current_chat"){
            activity?.runOnUiThread {

            }
        }

        // Only a "typing" value that reads as true, ignoring case, changes the label; any other
        // value leaves it for the 5 s reset.
        socket.on("display"){
            activity?.runOnUiThread {
                val receivedTyping = JSONObject(it[0].toString())
                if( receivedTyping.getString("typing").toBoolean()){
                    typing.text = "typing..."
                }
                Log.i(TAG, "onViewCreated: ${receivedTyping.getString("typing").toBoolean()}")

            }

        }

        // Every text change, including clearing the field after sending, emits a typing event.
        editMessage.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Payload shape: {"typing_status": {"typing": true}, "user_account_Id": id,
                // "chat_title": title}; only true is sent from here.
                val typingPayload = JSONObject()
                val typingStatus = JSONObject()
                typingStatus.put("typing",true)
                typingPayload.put("typing_status",typingStatus)
                typingPayload.put("user_account_Id",sharedPreferences.getString("UserId",""))
                typingPayload.put("chat_title",user_chat_title_information)
                socket.emit("typing",typingPayload)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })


        // The text is trimmed first, so "  hi " is sent as "hi" and input of only spaces sends
        // nothing.
        floatingActionButton.setOnClickListener{
            val message = editMessage.text.toString().trim()
            if(!TextUtils.isEmpty(message)){
                val userMessageInformation = UserMessageInformation()
                val calendar = Calendar.getInstance().time
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentTime = formatter.format(calendar)
                userMessageInformation.user_message_information_created_at = currentTime
                userMessageInformation.user_message_information_device_created_at = currentTime
                userMessageInformation.user_message_content_information = message
                userMessageInformation.user_chat_message_information_from_Id = sharedPreferences.getString("UserId","")
                if(message!=""){
                    sendMessage(message)
                }

            }
        }


    }



    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so on lower versions no request
     * is made.
     */
    private fun requestPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.POST_NOTIFICATIONS),REQUEST_CODE)
        }
    }
    /**
     * Logs for REQUEST_CODE whatever grantResults holds; other request codes are passed to super
     * only.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode){
            REQUEST_CODE -> {
                Log.i(TAG, "onRequestPermissionsResult: accepted")
            }
        }
    }
    /**
     * Trims, splits on runs of whitespace and title-cases each word's first letter with
     * Locale.ROOT, leaving the rest as is; "  anna  maria" becomes "Anna Maria", and an empty
     * string stays empty.
     */
    private fun capitalize(s: String): String = s.trim().split("\\s+".toRegex())
        .map { it.replaceFirstChar { letter -> if (letter.isLowerCase()) letter.titlecase(Locale.ROOT) else letter.toString() } }
        .joinToString(" ")


    /**
     * Clears the input, then emits the message with its recipient, sender, chat title and device
     * timestamps; the message is not added to chats here, since the list only grows from history
     * and "receive_message".
     */
    private fun sendMessage(msg:String){

        //Create Time
        val calendar = Calendar.getInstance().time
        // Without an explicit locale or zone, the timestamp uses the device's default locale and
        // local time, in the form year-month-day hours:minutes:seconds.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentTime = formatter.format(calendar)
        editMessage.setText("")

        //Create new message
        val dateCreate = Calendar.getInstance()
        val newMessagePayload = JSONObject()
        newMessagePayload.put("user_message_content_information",msg)
        newMessagePayload.put("chat_title_information",user_chat_title_information)
        newMessagePayload.put("user_to_receive_Id",matchId)
        newMessagePayload.put("user_sending_Id",sharedPreferences.getString("UserId",""))
        newMessagePayload.put("user_message_information_device_created_at",currentTime)
        newMessagePayload.put("user_message_information_device_updated_at",currentTime)
        // The deleted timestamp is sent as an empty string for a new message.
        newMessagePayload.put("user_message_information_device_deleted_at","")
        newMessagePayload.put("user_chat_information_device_updated_at",currentTime)

        socket.emit("send_message",newMessagePayload)

    }


    /**
     * Called on every view creation; creating a channel whose id already exists keeps that
     * channel's importance and the user's settings.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "ONENIGHTSTAND"
            val descriptionText = "One Night Stand"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Registers the profile observer before starting the request, so the result of getProfile
     * below reaches it; on success the match's profile is rebuilt as nested JSON and stored for
     * the profile screen.
     */
    private fun getUserInformation(){
        profileViewModel.profileResponse.observe(viewLifecycleOwner){
            when(it){
                is Resource.Success ->{
                    val userInformation = it.value
                    // Only a body with status 200 is cached; other bodies and failures leave the
                    // stored profile as it was.
                    if(userInformation.status==200){
                        val jsonObject = JSONObject()
                        jsonObject.put("id",userInformation.id)
                        jsonObject.put("user_account_email_address",userInformation.user_account_email_address)
                        jsonObject.put("user_account_user_name",userInformation.user_account_user_name)
                        // The name, gender and picture, which the profile screen reads back, are
                        // written as "None" when missing, as that screen writes them.
                        jsonObject.put("user_account_first_name",userInformation.user_account_first_name ?: "None")
                        jsonObject.put("user_account_last_name",userInformation.user_account_last_name ?: "None")
                        jsonObject.put("user_account_phone_number",userInformation.user_account_phone_number)
                        jsonObject.put("user_account_gender",userInformation.user_account_gender ?: "None")
                        jsonObject.put("user_account_show_gender",userInformation.user_account_show_gender)
                        jsonObject.put("user_account_more_about_gender",userInformation.user_account_more_about_gender)
                        jsonObject.put("user_account_physical_address",userInformation.user_account_physical_address)
                        jsonObject.put("user_account_profile_picture_url",userInformation.user_account_profile_picture_url ?: "None")

                        val userGalleryObject = JSONArray()
                        // The gallery list must be present; !! throws if the response has none.
                        val userGallery:List<UserAccountGalleryInformation> = userInformation.userAccountGalleryInformation!!
                        for (gallery in userGallery){
                            val singleUserGallery = JSONObject()
                            singleUserGallery.put("id",gallery.id)
                            singleUserGallery.put("user_account_picture_url",gallery.userAccountPictureUrl)
                            singleUserGallery.put("user_account_picture_url_Id",gallery.userAccountPictureUrlId)
                            singleUserGallery.put("user_account_information_Id",gallery.userAccountInformationId)
                            userGalleryObject.put(singleUserGallery)
                        }
                        val userAppearanceObject = JSONObject()
                        val userAppearanceInformation:UserAppearanceModel? = userInformation.user_account_appearance_information
                        // Each missing section or field is written as "None", matching the fields
                        // above.
                        userAppearanceObject.put("user_appearance_hair_color",userAppearanceInformation?.user_appearance_hair_color ?: "None")
                        userAppearanceObject.put("user_appearance_eye_color",userAppearanceInformation?.user_appearance_eye_color ?: "None")
                        userAppearanceObject.put("user_appearance_height",userAppearanceInformation?.user_appearance_height ?: "None")
                        userAppearanceObject.put("user_appearance_weight",userAppearanceInformation?.user_appearance_weight ?: "None")
                        userAppearanceObject.put("user_appearance_body_type",userAppearanceInformation?.user_appearance_body_type ?: "None")
                        userAppearanceObject.put("user_appearance_ethnicity",userAppearanceInformation?.user_appearance_ethnicity ?: "None")
                        userAppearanceObject.put("user_appearance_body_art",userAppearanceInformation?.user_appearance_body_art ?: "None")
                        userAppearanceObject.put("user_appearance_consideration",userAppearanceInformation?.user_appearance_consideration ?: "None")

                        val userLifeStyleObject = JSONObject()
                        val userLifeStyleInformation:UserLifeStyleModel? = userInformation.user_account_lifeStyle_information
                        userLifeStyleObject.put("user_lifestyle_drinking",userLifeStyleInformation?.user_lifestyle_drinking ?: "None")
                        userLifeStyleObject.put("user_lifestyle_smoke",userLifeStyleInformation?.user_lifestyle_smoke ?: "None")
                        userLifeStyleObject.put("user_lifestyle_marital_status",userLifeStyleInformation?.user_lifestyle_marital_status ?: "None")
                        userLifeStyleObject.put("user_lifestyle_have_children",userLifeStyleInformation?.user_lifestyle_have_children ?: "None")
                        userLifeStyleObject.put("user_lifestyle_number_of_children",userLifeStyleInformation?.user_lifestyle_number_of_children ?: "None")
                        userLifeStyleObject.put("user_lifestyle_have_pets",userLifeStyleInformation?.user_lifestyle_have_pets ?: "None")
                        userLifeStyleObject.put("user_lifestyle_pet_name",userLifeStyleInformation?.user_lifestyle_pet_name ?: "None")
                        userLifeStyleObject.put("user_lifestyle_occupation",userLifeStyleInformation?.user_lifestyle_occupation ?: "None")
                        userLifeStyleObject.put("user_lifestyle_employment_status",userLifeStyleInformation?.user_lifestyle_employment_status ?: "None")
                        userLifeStyleObject.put("user_lifestyle_living_situation",userLifeStyleInformation?.user_lifestyle_living_situation ?: "None")

                        val userBackgroundObject = JSONObject()
                        val userBackgroundInformation:UserBackgroundModel? = userInformation.user_account_background_information
                        userBackgroundObject.put("user_background_nationality",userBackgroundInformation?.user_background_nationality ?: "None")
                        userBackgroundObject.put("user_background_education",userBackgroundInformation?.user_background_education ?: "None")
                        userBackgroundObject.put("user_background_language",userBackgroundInformation?.user_background_language ?: "None")
                        userBackgroundObject.put("user_background_english_ability",userBackgroundInformation?.user_background_english_ability ?: "None")
                        userBackgroundObject.put("user_background_french_ability",userBackgroundInformation?.user_background_french_ability ?: "None")
                        userBackgroundObject.put("user_background_religion",userBackgroundInformation?.user_background_religion ?: "None")
                        userBackgroundObject.put("user_background_star_sign",userBackgroundInformation?.user_background_star_sign ?: "None")

                        val userLocationObject = JSONObject()
                        val userLocationInformation:UserLocationModel? = userInformation.user_account_location_information
                        userLocationObject.put("user_account_location_country",userLocationInformation?.user_account_location_country ?: "None")
                        userLocationObject.put("user_account_location_state",userLocationInformation?.user_account_location_state ?: "None")
                        userLocationObject.put("user_account_location_city",userLocationInformation?.user_account_location_city ?: "None")

                        // Top-level keys group the profile as UserInformation, GalleryInformation,
                        // UserAppearance, UserLifestyle, UserBackground and UserLocation.
                        val userSwipeInformation = JSONObject()
                        userSwipeInformation.put("UserInformation",jsonObject)
                        userSwipeInformation.put("GalleryInformation",userGalleryObject)
                        userSwipeInformation.put("UserAppearance",userAppearanceObject)
                        userSwipeInformation.put("UserLifestyle",userLifeStyleObject)
                        userSwipeInformation.put("UserBackground",userBackgroundObject)
                        userSwipeInformation.put("UserLocation",userLocationObject)

                        // Written under "User" in "SwipeInformation"; apply saves in the
                        // background and replaces the previous match's profile.
                        val sharedPreferencesSwipeInfo = requireContext().getSharedPreferences("SwipeInformation",Context.MODE_PRIVATE)
                        val editor = sharedPreferencesSwipeInfo.edit()
                        editor.putString("User",userSwipeInformation.toString())
                        editor.apply()
                    }




                }
                is Resource.Failure ->{

                }
                else ->{

                }

            }

        }
        // The profile fetched is the match's, by the id in the stored chat, not the signed-in
        // user's.
        val receivedChat = sharedPreferencesSelectedChat.getString("chat","")
        if (receivedChat != null) {
            val selectedChat = JSONObject(receivedChat)
            val selectedUserId = selectedChat.getString("match_account_information_Id")
            profileViewModel.getProfile(selectedUserId)
        }

    }
    /**
     * Runs when the view goes while the fragment stays, such as on opening the profile;
     * receive_message stays registered until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated registers these again.
        socket.off("get_current_chat")
        socket.off("display")
        // Only this fragment's own transferInit is removed, leaving other "transfer_init"
        // listeners on the socket in place.
        transferInit?.let { socket.off("transfer_init", it) }
    }
    /**
     * The fragment itself is ending, so the message listener and the timer are released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the 5 s status reset.
        typingResetTimer.cancel()
        // Removing it only here lets messages be collected into chats between onDestroyView and
        // onDestroy.
        receiveMessage?.let { socket.off("receive_message", it) }
    }
    /**
     * The host must implement both MessageInterface and SwipeInterface; either cast throws
     * ClassCastException otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        messageInterface = context as MessageInterface
        swipeInterface = context as SwipeInterface
    }

}
