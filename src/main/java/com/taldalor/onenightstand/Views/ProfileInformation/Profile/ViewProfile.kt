/*
 * Shows another user's full profile card and lets the viewer like, dislike, message or report that
 * user. The card starts from a profile cached as JSON under User in the SwipeInformation
 * preferences. onCreate splits that cache into five section fields, and setUserDetails draws them
 * at the end of onViewCreated. A fresh profile then arrives through MatchProfileViewModel, is
 * written back to the same cache and redrawn. To open a conversation, the code first scans the
 * ChatsHistory preferences in checkChatID and then each chat_history socket event, filling the
 * shared userChat and messArr and setting status; the message buttons hand userChat to the host's
 * MessageInterface, and report abuse stores it as JSON in SelectedChat before navigating.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Profile

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.AppInit.SocketManager
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Models.ChatModels.UserChatMessageInformationFrom
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Chats.UpdateChatRepository
import com.taldalor.onenightstand.Repositories.Profile.MatchProfileRepository
import com.taldalor.onenightstand.Repositories.Swipe.DislikeRepository
import com.taldalor.onenightstand.Repositories.Swipe.LikeRepository
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateChatViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.MatchProfileViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.DislikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.LikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.SwipeViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateChatInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.DislikeInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.LikeInterface
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.MatchProfileInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import de.hdodenhof.circleimageview.CircleImageView

import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A Fragment that needs two things before it runs: a host activity implementing MessageInterface,
 * and a cached profile under SwipeInformation. onCreate reads its section fields from that cache,
 * and setUserDetails and the click handlers read them later without checking whether they were
 * set.
 */
class ViewProfile : Fragment() {

    /**
     * These are the sections of the profile on the card. onCreate fills all five from the cache.
     * The profile observer merges into UserInformation and replaces the other four outright.
     * UserInformation's id is the key used for like, dislike, chat matching and the profile
     * request.
     */
    private lateinit var UserInformation:JSONObject
    private lateinit var UserAppearance:JSONObject
    private lateinit var UserLifestyle:JSONObject
    private lateinit var UserBackground:JSONObject
    private lateinit var UserLocation:JSONObject
    private lateinit var GalleryInformation:JSONArray
    /**
     * Set in onAttach from the host context. It receives the chat to open and the request to go to
     * report abuse.
     */
    private lateinit var  messageInterface: MessageInterface


    val TAG = "ViewProfile"

    private lateinit var btnBlockUser: MaterialButton
    private lateinit var btnReportAbuse: MaterialButton
    private lateinit var btnAddToFavourites: MaterialButton
    private lateinit var sendMessageButton: RelativeLayout
    private lateinit var like:RelativeLayout
    private lateinit var dislike:RelativeLayout
    private lateinit var btnMessage:MaterialButton
    private lateinit var  btnLike:MaterialButton
    private lateinit var sharedPreference: SharedPreferences

    /**
     * imgMe shows the signed-in user's own picture, read from the User preferences under image.
     * imgPref shows this profile's picture beside it.
     */
    private lateinit var imgMe:CircleImageView
    private lateinit var imgPref:CircleImageView
    private lateinit var preferenceAge: MaterialTextView
    private lateinit var preferenceHeight:MaterialTextView
    private lateinit var preferenceSmoke: MaterialTextView
    private lateinit var preferenceLivesIn: MaterialTextView
    private lateinit var preferenceEmploymentStatus: MaterialTextView
    private lateinit var preferenceLivingSituation: MaterialTextView
    private lateinit var preferenceEthnicity: MaterialTextView
    /**
     * The signed-in user's preferences. The token, UserId and image are read from this file.
     */
    lateinit var sharedPreferencesUser: SharedPreferences


    private lateinit var img:ImageView
    private lateinit var name:MaterialTextView
    private lateinit var profession:MaterialTextView
    private lateinit var location:MaterialTextView
    private lateinit var about:MaterialTextView
    private lateinit var lastActive:MaterialTextView
    private lateinit var gender:MaterialTextView
    private lateinit var age:MaterialTextView
    private lateinit var livesIn:MaterialTextView
    private lateinit var education:MaterialTextView
    private lateinit var haveChildren:MaterialTextView
    private lateinit var drink:MaterialTextView
    private lateinit var smoke:MaterialTextView
    private lateinit var readMore:MaterialTextView
    private lateinit var religion:MaterialTextView
    private lateinit var occupation:MaterialTextView
    private lateinit var appearance:MaterialTextView
    private lateinit var hairColor:MaterialTextView
    private lateinit var eyeColor:MaterialTextView
    private lateinit var weight:MaterialTextView
    private lateinit var height:MaterialTextView
    private lateinit var bodyStyle:MaterialTextView
    private lateinit var bodyArt:MaterialTextView
    private lateinit var ethnicity:MaterialTextView
    private lateinit var maritalStatus: MaterialTextView
    private lateinit var havePets:MaterialTextView
    private lateinit var livingSituation:MaterialTextView
    private lateinit var employmentStatus: MaterialTextView
    private lateinit var starSign: MaterialTextView
    private lateinit var nationality: MaterialTextView
    private lateinit var languageSpoken: MaterialTextView
    private lateinit var englishAbility: MaterialTextView
    private lateinit var frenchAbility: MaterialTextView
    /**
     * The extra profile section that the show more and show less labels expand and collapse. It
     * starts hidden each time the view is created.
     */
    private  lateinit var more_content: LinearLayout
    private lateinit var show_more_content: MaterialTextView
    private lateinit var show_less_content: MaterialTextView

    /**
     * Opens the same SwipeInformation file as sharedPreference. The cached profile is read from
     * its User key in onCreate and rewritten there when a fresh profile arrives.
     */
    private  lateinit var sharedPrefs: SharedPreferences

    //    Like and dislike Definitions
    private lateinit var  dislikeViewModel: DislikeViewModel
    private lateinit var  factoryDislike: ViewModelsFactory
    private lateinit var  likeViewModel: LikeViewModel
    private lateinit var  swipeViewModel: SwipeViewModel
    /**
     * Taken from the activity's ViewModel store in onCreate, so it outlives this fragment. Every
     * chat matched to this profile has its id passed to updateChat.
     */
    private lateinit var viewModel: UpdateChatViewModel

    /**
     * Each factory wraps one repository, and ViewModelProvider uses it only when the matching view
     * model does not exist yet in its store.
     */
    private  lateinit var  factoryLike: ViewModelsFactory

    private  lateinit var  userProfileFactory: ViewModelsFactory
    private  lateinit var  userProfileViewModel: MatchProfileViewModel

    private lateinit var factory: ViewModelsFactory

    private lateinit var factorySwipe: ViewModelsFactory

    /**
     * Obtained in onCreate and connected if needed in onViewCreated. This fragment only adds and
     * removes its own two listeners and never disconnects the socket.
     */
    lateinit var socket: Socket

    /**
     * Read once in onCreate from the User preferences. All four Retrofit services built there
     * receive this same value.
     */
    private lateinit var token: String

    /**
     * The conversation with this profile that is handed to the host. It is created empty in
     * onViewCreated, then written by checkChatID and by each chat_history event. The message and
     * report handlers turn it into a blank chat when no messages were collected.
     */
    private lateinit var userChat: AllChats
    /**
     * False until a chat lookup has finished; while it is false the two message buttons ignore
     * taps. checkChatID and the chat_history listener both set it true as their last step.
     */
    private  var status : Boolean = false
    /** This view's own chat_history listener; the shared socket keeps other screens' listeners. */
    private lateinit var chatHistoryListener: Emitter.Listener
    /** This view's own transfer_init listener, removed with the view as chat_history's is. */
    private lateinit var transferInitListener: Emitter.Listener
    /**
     * Messages of the last chat matched to this profile. Each match clears the list before
     * refilling it, so it holds one chat's messages. When it is empty, the buttons fall back to a
     * blank chat.
     */
    private val  messArr: ArrayList<UserMessageInformation> = ArrayList()


    /**
     * Builds the network-backed view models and loads the cached profile sections. Everything here
     * runs before any view exists, so onViewCreated can assume the sections, the token and the
     * socket are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reset on every creation, so a recreated fragment waits for its own lookup before its
        // buttons react.
        status = false;

        //Retrofit Token services

        sharedPreferencesUser = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        // The activity !! above holds because onCreate runs with the fragment attached. The token
        // read here is passed unchanged to each getRetrofit call below.
        token = sharedPreferencesUser.getString("token", "")!!

        val apiServiceUpdateChat = TokenApiService()
        val retrofitUpdateChat =  apiServiceUpdateChat.getRetrofit(UpdateChatInterface::class.java, token)
        val repositoryUpdateChat = UpdateChatRepository(retrofitUpdateChat)
        factory = ViewModelsFactory(repositoryUpdateChat)
        // Scoped to requireActivity() rather than to this fragment. If the activity already holds
        // an UpdateChatViewModel, that instance comes back and factory is not used, so other
        // fragments of the same activity share it.
        viewModel = ViewModelProvider(requireActivity(),factory).get(UpdateChatViewModel::class.java)


        // Like, dislike and profile requests each get their own Retrofit service and repository.
        // Each is wrapped in a ViewModelsFactory that builds the matching view model further down.
        val apiServiceLike = TokenApiService()
        val retrofitLike =  apiServiceLike.getRetrofit(LikeInterface::class.java, token)
        val repositoryLike = LikeRepository(retrofitLike)
        factoryLike = ViewModelsFactory(repositoryLike)

        val apiServiceDislike = TokenApiService()
        val retrofitDislike =  apiServiceDislike.getRetrofit(DislikeInterface::class.java, token)
        val repositoryDislike = DislikeRepository(retrofitDislike)
        factoryDislike = ViewModelsFactory(repositoryDislike)

        val apiServiceSingleProfile = TokenApiService()
        val retrofitSingleProfile =  apiServiceSingleProfile.getRetrofit(MatchProfileInterface::class.java, token)
        val repositorySingleProfile = MatchProfileRepository(retrofitSingleProfile)
        userProfileFactory = ViewModelsFactory(repositorySingleProfile)

        // These three view models are scoped to this fragment. They are cleared when the fragment
        // is finally destroyed and kept across configuration changes along with it.
        userProfileViewModel = ViewModelProvider(this,userProfileFactory).get(MatchProfileViewModel::class.java)
        likeViewModel = ViewModelProvider(this,factoryLike).get(LikeViewModel::class.java)
        dislikeViewModel = ViewModelProvider(this,factoryDislike).get(DislikeViewModel::class.java)

        sharedPreference = context?.getSharedPreferences("SwipeInformation", Context.MODE_PRIVATE)!!
        sharedPrefs = context?.getSharedPreferences("SwipeInformation", Context.MODE_PRIVATE)!!
        // The cache is one JSON object holding the sections UserInformation, GalleryInformation,
        // UserAppearance, UserLifestyle, UserBackground and UserLocation, the same shape the
        // profile observer writes. This parse throws JSONException when the stored text is not a
        // JSON object.
        val json = sharedPrefs.getString("User", "")?.let { JSONObject(it) }

        // Each section is copied by parsing its text again, so later edits to these fields leave
        // json untouched. getJSONObject throws JSONException when a section is missing, and
        // nothing in onCreate catches it.
        if (json != null) {
            UserInformation = JSONObject(json.getJSONObject("UserInformation").toString())
        }
        if (json != null) {
            UserAppearance = JSONObject(json.getJSONObject("UserAppearance").toString())
        }

        if (json != null) {
            UserLifestyle = JSONObject(json.getJSONObject("UserLifestyle").toString())
        }

        if (json != null) {
            UserBackground = JSONObject(json.getJSONObject("UserBackground").toString())
        }

        if (json != null) {
            UserLocation = JSONObject(json.getJSONObject("UserLocation").toString())
        }
        var userId = sharedPreferencesUser.getString("UserId", "")
        // SocketManager is built with the signed-in user's id. The !! throws here, before
        // onViewCreated uses the socket, if no socket comes back.
        socket = userId?.let { SocketManager(it).getInstance() }!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_view_profile, container, false)

    }

    /**
     * Runs in a fixed order: bind the views, fill the chat state from storage, wire the socket and
     * the clicks, request a fresh profile, and finally draw the cached card. The profile observer
     * redraws the card later when the answer arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // There are two sets of message controls: the send_a_message layout and btnMessage, and
        // both run the same handler body. Like also has both a layout and a button, while dislike
        // has only its layout.
        sendMessageButton = view.findViewById(R.id.send_a_message)
        btnLike = view.findViewById(R.id.btnLike)
        like = view.findViewById(R.id.relLike)
        dislike = view.findViewById(R.id.relDisLike)
        btnMessage = view.findViewById(R.id.btnSendMessage)
        btnReportAbuse = view.findViewById(R.id.btnReportAbuse)
        btnAddToFavourites = view.findViewById(R.id.btnAddToFavourites)
        imgMe = view.findViewById(R.id.imgMe)
        imgPref = view.findViewById(R.id.imgPref)
        preferenceEthnicity = view.findViewById(R.id.preferenceEthnicity)
        preferenceAge = view.findViewById(R.id.preferenceAge)
        preferenceHeight = view.findViewById(R.id.preferenceHeight)
        preferenceSmoke = view.findViewById(R.id.preferenceSmoke)
        preferenceLivesIn = view.findViewById(R.id.preferenceLivesIn)
        preferenceEmploymentStatus = view.findViewById(R.id.preferenceEmploymentStatus)
        preferenceLivingSituation = view.findViewById(R.id.preferenceLivingSituation)





        img = view.findViewById(R.id.imgUser)
        name = view.findViewById(R.id.txtName)
        profession = view.findViewById(R.id.txtProfession)
        location = view.findViewById(R.id.txtLocation)
        about = view.findViewById(R.id.txtAbout)
        readMore = view.findViewById(R.id.txtReadMore)
        lastActive = view.findViewById(R.id.lastActive)
        gender = view.findViewById(R.id.gender)
        age = view.findViewById(R.id.age)
        education = view.findViewById(R.id.education)
        livesIn = view.findViewById(R.id.livesIn)
        height = view.findViewById(R.id.height)
        weight = view.findViewById(R.id.weight)
        education = view.findViewById(R.id.education)
        maritalStatus = view.findViewById(R.id.maritalStatus)
        employmentStatus = view.findViewById(R.id.employmentStatus)
        haveChildren = view.findViewById(R.id.haveChildren)
        drink = view.findViewById(R.id.drink)
        smoke = view.findViewById(R.id.smoke)
        religion = view.findViewById(R.id.religion)
        occupation = view.findViewById(R.id.occupation)
        hairColor = view.findViewById(R.id.hairColor)
        eyeColor = view.findViewById(R.id.eyeColor)
        bodyStyle = view.findViewById(R.id.bodyStyle)
        bodyArt = view.findViewById(R.id.bodyArt)
        ethnicity = view.findViewById(R.id.ethnicity)
        appearance = view.findViewById(R.id.appearance)
        havePets = view.findViewById(R.id.havePets)
        livingSituation = view.findViewById(R.id.livingSituation)
        nationality = view.findViewById(R.id.nationality)
        languageSpoken = view.findViewById(R.id.languageSpoken)
        englishAbility = view.findViewById(R.id.englishAbility)
        frenchAbility = view.findViewById(R.id.frenchAbility)
        starSign = view.findViewById(R.id.starSign)
        show_more_content = view.findViewById(R.id.show_more_button)
        show_less_content = view.findViewById(R.id.show_less_button)
        more_content = view.findViewById(R.id.more_content)

        // Starts collapsed, with only the show more label visible. The two label handlers below
        // keep exactly one of the labels visible at a time.
        show_more_content.visibility = View.VISIBLE
        show_less_content.visibility = View.GONE
        more_content.visibility = View.GONE


        // userChat must exist before checkChatID writes into it.
        userChat = AllChats("")
        // Fills userChat and messArr from the stored chat list and sets status before the socket
        // answers. This lets the message buttons work even if no chat_history event arrives.
        checkChatID()

        // The shared socket may already be open, so connect is called only when it is not.
        if (!socket.connected()) {
            socket.connect()
        }


        // Kept in a field, as chatHistoryListener is, so onDestroyView can pass the same object to
        // off. The emitter removes listeners by reference, so a new lambda there would match
        // nothing.
        transferInitListener = Emitter.Listener {
            activity?.runOnUiThread(Runnable {
                // Incoming message transfer: parse sender and recipient details
                val data = it[0].toString()
                var sendtoDetails =  JSONObject(data).getJSONObject("user_chat_message_information_to")
                var sendFromDetails =  JSONObject(data).getJSONObject("user_chat_message_information_from")
                var toId = JSONObject(data).getString("user_chat_message_information_to_Id")
            })
        }
        socket.on("transfer_init", transferInitListener)


        // Handles a chat list pushed by the server. Socket.IO calls listeners off the main thread,
        // so the work is posted with runOnUiThread. If the fragment has been detached, activity is
        // null and the event is dropped.
        chatHistoryListener = Emitter.Listener {
            activity?.runOnUiThread(Runnable {

                // The first event argument is the whole chat list. It is turned into text and
                // parsed again, so both a JSONArray payload and a string payload are accepted.
                val chatArr = JSONArray(it[0].toString())
                Log.i(TAG, "onViewCreated: ${it[0]}", )
                // An empty list resets userChat to a blank chat with this profile in the else
                // branch below. A non-empty list in which no chat matches leaves userChat and
                // messArr as checkChatID or an earlier event left them.
                if (chatArr.length() > 0){
                    // Every chat is scanned and nothing ends the loop early, so when several chats
                    // involve this profile the last match wins. For example, with matches at
                    // positions 1 and 4, userChat and messArr end up describing chat 4.
                    for (i in 0 until chatArr.length()) {
                        val chat = JSONObject(chatArr.get(i).toString())
                        val messageArr =
                            JSONArray(chat.getJSONArray("user_message_information").toString())
                        // Only the first message decides who the chat is with, so a chat with no
                        // messages is skipped.
                        if (messageArr.length() > 0){
                            // First case: the chat's first message was sent to this profile. Here
                            // the profile's id fills both user_account_information_Id and
                            // match_account_information_Id.
                            if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                                userChat.id = chat.getString("id")
                               userChat.user_account_information_Id = UserInformation.getString("id")
                            userChat.user_chat_title_information =  chat.getString("user_chat_title_information")
                            userChat.user_chat_information_device_updated_at =  chat.getString("user_chat_information_device_updated_at")
                            userChat.user_chat_information_created_at =  chat.getString("user_chat_information_created_at")
                            userChat.user_chat_information_is_deleted =  chat.getBoolean("user_chat_information_is_deleted")
                            userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")

                                // Runs for every matching chat, not only the final one, so with
                                // two matches updateChat is called twice.
                                viewModel.updateChat(chat.getString("id"))
                                // This repeats the enclosing test, so in this branch the to side
                                // of the first message supplies the match's id, name and picture.
                                if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                                    userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")
                                    // match_account_first_name holds the first and last names
                                    // joined by one space; for example, jane and doe give "jane
                                    // doe".
                                    userChat.match_account_first_name=JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                    userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")

                                }else{
                                    userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                                    userChat.match_account_first_name= JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                    userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                                }

                                Log.i(TAG, "onViewCreated Message array: ${messageArr}", )
                                // Cleared so the list holds only this chat's messages, in the
                                // order the server sent them.
                                messArr.clear()
                                // Each message is copied field by field. A message lacking any key
                                // read here makes getString or getBoolean throw JSONException, and
                                // nothing in this listener catches it.
                                for (j in 0 until messageArr.length()) {
                                    val message =
                                        JSONObject(messageArr.get(j).toString())
                                    var deviceCreatedAt = message.getString("user_message_information_device_created_at")
                                    System.out.print(deviceCreatedAt)
                                    val messageContent =
                                        UserMessageInformation()
                                    messageContent.id = message.getString("id")
                                    messageContent.user_chat_message_information_Id =
                                        message.getString("user_chat_message_information_Id")
                                    messageContent.user_chat_message_information_to_Id =
                                        message.getString("user_chat_message_information_to_Id")
                                    messageContent.user_message_content_information =
                                        message.getString("user_message_content_information")
                                    messageContent.user_message_information_read_for_recipient =
                                        message.getBoolean("user_message_information_read_for_recipient")
                                    messageContent.user_message_information_read_for_sender =
                                        message.getBoolean("user_message_information_read_for_sender")
                                    messageContent.user_message_information_created_at =
                                        message.getString("user_message_information_created_at")
                                    messageContent.user_message_information_device_created_at =
                                        message.getString("user_message_information_device_created_at")
                                    messageContent.user_chat_message_information_from_Id =
                                        message.getString("user_chat_message_information_from_Id")
                                    messageContent.user_message_information_deleted_at =
                                        message.getString("user_message_information_deleted_at")
                                    messageContent.user_message_information_is_deleted =
                                        message.getBoolean("user_message_information_is_deleted")
                                    messageContent.user_message_information_is_deleted_for_all =
                                        message.getBoolean("user_message_information_is_deleted_for_all")
                                    // Both participants use UserChatMessageInformationFrom and
                                    // receive only an id, a first name and a last name. Other
                                    // fields of the nested objects, such as the picture URL, are
                                    // not copied into the message.
                                    val user_chat_message_information_from =
                                        UserChatMessageInformationFrom()
                                    user_chat_message_information_from.id =
                                        message.getJSONObject("user_chat_message_information_from")
                                            .getString("id")
                                    user_chat_message_information_from.user_account_first_name =
                                        message.getJSONObject("user_chat_message_information_from")
                                            .getString("user_account_first_name")
                                    user_chat_message_information_from.user_account_last_name =
                                        message.getJSONObject("user_chat_message_information_from")
                                            .getString("user_account_last_name")
                                    val user_chat_message_information_to =
                                        UserChatMessageInformationFrom()
                                    user_chat_message_information_to.id =
                                        message.getJSONObject("user_chat_message_information_to")
                                            .getString("id")
                                    user_chat_message_information_to.user_account_first_name =
                                        message.getJSONObject("user_chat_message_information_to")
                                            .getString("user_account_first_name")
                                    user_chat_message_information_to.user_account_last_name =
                                        message.getJSONObject("user_chat_message_information_to")
                                            .getString("user_account_last_name")

                                    messageContent.user_chat_message_information_from =
                                        user_chat_message_information_from
                                    messageContent.user_chat_message_information_to =
                                        user_chat_message_information_to

                                    messArr.add(messageContent)
                                    Log.i(TAG, "onViewCreated Message: $messageContent")

                                }

                                Log.i(TAG, "onViewCreated: from history $messArr")
                            }else{
                                // Second case: the first message came from this profile. The
                                // profile's id again fills both user fields, this time taken from
                                // the from side.
                                if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")==UserInformation.getString("id")){
                                    userChat.id = chat.getString("id")
                                    userChat.user_account_information_Id = UserInformation.getString("id")
                                    userChat.user_chat_title_information =  chat.getString("user_chat_title_information")
                                    userChat.user_chat_information_device_updated_at =  chat.getString("user_chat_information_device_updated_at")
                                    userChat.user_chat_information_created_at =  chat.getString("user_chat_information_created_at")
                                    userChat.user_chat_information_is_deleted =  chat.getBoolean("user_chat_information_is_deleted")
                                    userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                          // As in the first case, the chat id goes to updateChat before the
                          // messages are copied.
                          viewModel.updateChat(chat.getString("id"))

                                        // Unless the first message went from this profile to
                                        // itself, this test fails here. The else branch then takes
                                        // the match's id, name and picture from the from side.
                                        if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                                            userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")
                                            userChat.match_account_first_name=JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                            userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")

                                        }else{
                                            userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                                            userChat.match_account_first_name= JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                            userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                                        }

                                    Log.i(TAG, "onViewCreated Message array: ${messageArr}", )
                                    // The message copy below is the same as in the first case. A
                                    // change to how messages are read has to be made here, in the
                                    // first case and in both cases of checkChatID.
                                    messArr.clear()
                                    for (j in 0 until messageArr.length()) {
                                        val message =
                                            JSONObject(messageArr.get(j).toString())
                                        var deviceCreatedAt = message.getString("user_message_information_device_created_at")
                                        System.out.print(deviceCreatedAt)
                                        val messageContent =
                                            UserMessageInformation()
                                        messageContent.id = message.getString("id")
                                        messageContent.user_chat_message_information_Id =
                                            message.getString("user_chat_message_information_Id")
                                        messageContent.user_chat_message_information_to_Id =
                                            message.getString("user_chat_message_information_to_Id")
                                        messageContent.user_message_content_information =
                                            message.getString("user_message_content_information")
                                        messageContent.user_message_information_read_for_recipient =
                                            message.getBoolean("user_message_information_read_for_recipient")
                                        messageContent.user_message_information_read_for_sender =
                                            message.getBoolean("user_message_information_read_for_sender")
                                        messageContent.user_message_information_created_at =
                                            message.getString("user_message_information_created_at")
                                        messageContent.user_message_information_device_created_at =
                                            message.getString("user_message_information_device_created_at")
                                        messageContent.user_chat_message_information_from_Id =
                                            message.getString("user_chat_message_information_from_Id")
                                        messageContent.user_message_information_deleted_at =
                                            message.getString("user_message_information_deleted_at")
                                        messageContent.user_message_information_is_deleted =
                                            message.getBoolean("user_message_information_is_deleted")
                                        messageContent.user_message_information_is_deleted_for_all =
                                            message.getBoolean("user_message_information_is_deleted_for_all")
                                        val user_chat_message_information_from =
                                            UserChatMessageInformationFrom()
                                        user_chat_message_information_from.id =
                                            message.getJSONObject("user_chat_message_information_from")
                                                .getString("id")
                                        user_chat_message_information_from.user_account_first_name =
                                            message.getJSONObject("user_chat_message_information_from")
                                                .getString("user_account_first_name")
                                        user_chat_message_information_from.user_account_last_name =
                                            message.getJSONObject("user_chat_message_information_from")
                                                .getString("user_account_last_name")
                                        val user_chat_message_information_to =
                                            UserChatMessageInformationFrom()
                                        user_chat_message_information_to.id =
                                            message.getJSONObject("user_chat_message_information_to")
                                                .getString("id")
                                        user_chat_message_information_to.user_account_first_name =
                                            message.getJSONObject("user_chat_message_information_to")
                                                .getString("user_account_first_name")
                                        user_chat_message_information_to.user_account_last_name =
                                            message.getJSONObject("user_chat_message_information_to")
                                                .getString("user_account_last_name")

                                        messageContent.user_chat_message_information_from =
                                            user_chat_message_information_from
                                        messageContent.user_chat_message_information_to =
                                            user_chat_message_information_to

                                        messArr.add(messageContent)
                                        Log.i(TAG, "onViewCreated Message: $messageContent")

                                    }

                                    Log.i(TAG, "onViewCreated: from history $messArr")
                                }
                            }

                        }

                    }

                }

                else{
                    // No chats at all: a blank chat is set up with this profile as the match,
                    // named from the card's first and last names. The host therefore receives a
                    // chat naming this profile even though none exists yet.
                    userChat.id =""
                    userChat.user_account_information_Id = ""
                    userChat.user_chat_title_information =  ""
                    userChat.user_chat_information_created_at =  ""
                    userChat.user_chat_information_is_deleted =  false
                    userChat.match_account_information_Id = UserInformation.getString("id")
                    userChat.match_account_first_name = UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
                    userChat.match_account_profile_picture =UserInformation.getString("user_account_profile_picture_url")

                }

                Log.i(TAG, "onViewCreated Chat history: ${chatArr}")



                // Set at the end of every event, whether or not a chat matched, which lets the
                // message buttons pass userChat on.
                status = true;

            })


        }
        // Registered only after both listener fields are assigned; onDestroyView removes the same
        // two objects.
        socket.on("chat_history", chatHistoryListener)

        // Expanding hides show more and shows show less together with the extra section. The
        // collapse handler below reverses all three.
        show_more_content.setOnClickListener {
            show_more_content.visibility = View.GONE
            show_less_content.visibility = View.VISIBLE
            more_content.visibility = View.VISIBLE

        }
        show_less_content.setOnClickListener {
            show_more_content.visibility = View.VISIBLE
            show_less_content.visibility = View.GONE
            more_content.visibility = View.GONE

        }

        // The observers here are bound to this fragment's view, so a view made again adds no more.
        likeViewModel.likeResponse.observe(viewLifecycleOwner, Observer {

            when (it){

                is Resource.Success->{
                }
                is Resource.Failure->{
                }

                else ->{
                }
            }
        })

        dislikeViewModel.disLikeResponse.observe(viewLifecycleOwner, Observer {

            when (it){

                is Resource.Success->{
                }
                is Resource.Failure->{
                }

                else ->{
                }
            }
        })



        // The card's id is read from UserInformation at tap time, so after a profile refresh the
        // merged id is the one sent. The like layout and btnLike send the same request.
        like.setOnClickListener {
            likeViewModel.likeAccount(UserInformation.getString("id"))
        }

        btnLike.setOnClickListener {
            likeViewModel.likeAccount(UserInformation.getString("id"))
        }

        dislike.setOnClickListener {
            dislikeViewModel.dislikeAccount(UserInformation.getString("id"))
        }

        // Ignores taps until status is true. The collected messages are attached to userChat, and
        // when there are none userChat is reset to a blank chat with this profile as the match.
        btnMessage.setOnClickListener {
            if (status){
                userChat.user_message_information=messArr
                // Worked case: if checkChatID found no chat, messArr is empty. The id and title
                // are then blanked and the match fields are copied from the card before
                // selectedMessage is called.
                if (messArr.size==0){
                    userChat.id =""
                    userChat.user_account_information_Id = ""
                    userChat.user_chat_title_information =  ""
                    userChat.user_chat_information_created_at =  ""
                    userChat.user_chat_information_is_deleted =  false
                    userChat.match_account_information_Id = UserInformation.getString("id")
                    userChat.match_account_first_name = UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
                    userChat.match_account_profile_picture =UserInformation.getString("user_account_profile_picture_url")

                }

                Log.i(TAG, "onViewCreated: ${userChat.user_chat_title_information}")
                // The host decides where the chat is shown; this fragment only supplies userChat.
                messageInterface.selectedMessage(userChat)
            }
        }


        // Receives the fresh profile requested by getProfile below.
        userProfileViewModel.profileResponse.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success -> {

                    // Only a Success carrying status 200 changes anything. Any other status, a
                    // failure or another Resource case leaves the cached card on screen and the
                    // cache untouched.
                    when (it.value.status) {
                        200 -> {
                            // org.json drops a key whose value is put as null, and a later
                            // getString on it throws JSONException. The name, gender and picture,
                            // which this screen reads back, and the sections below avoid this by
                            // writing "None".
                            var UserInformationList: JSONObject = JSONObject()
                            // The keys built here follow the cached UserInformation layout, so the
                            // merge below lines up key for key.
                            UserInformationList.put("id", it.value.id)
                            UserInformationList.put(
                                "user_account_email_address",
                                it.value.user_account_email_address
                            )
                            UserInformationList.put(
                                "user_account_user_name",
                                it.value.user_account_user_name
                            )
                            UserInformationList.put(
                                "user_account_first_name",
                                it.value.user_account_first_name ?: "None"
                            )
                            UserInformationList.put(
                                "user_account_last_name",
                                it.value.user_account_last_name ?: "None"
                            )
                            UserInformationList.put(
                                "user_account_phone_number",
                                it.value.user_account_phone_number
                            )
                            UserInformationList.put("user_account_gender", it.value.user_account_gender ?: "None")
                            UserInformationList.put(
                                "user_account_show_gender",
                                it.value.user_account_show_gender
                            )
                            UserInformationList.put(
                                "user_account_more_about_gender",
                                it.value.user_account_more_about_gender
                            )
                            UserInformationList.put(
                                "user_account_physical_address",
                                it.value.user_account_physical_address
                            )
                            UserInformationList.put(
                                "user_account_profile_picture_url",
                                it.value.user_account_profile_picture_url ?: "None"
                            )
                            // Gallery entries are rebuilt into the cache's GalleryInformation
                            // array, one object per entry, in the order received.
                            var GalleryInformationList: JSONArray = JSONArray()

                            // The !! makes a response without a gallery list throw
                            // NullPointerException here, before anything is written to the cache
                            // or the card.
                            it.value.userAccountGalleryInformation!!.forEach {
                                var GalleryInformation: JSONObject = JSONObject()
                                GalleryInformation.put("id", it.id)
                                GalleryInformation.put(
                                    "user_account_picture_url",
                                    it.userAccountPictureUrl
                                )
                                GalleryInformation.put(
                                    "user_account_picture_url_Id",
                                    it.userAccountPictureUrlId
                                )
                                GalleryInformation.put(
                                    "user_account_information_Id",
                                    it.userAccountInformationId
                                )

                                GalleryInformationList.put(GalleryInformation)
                            }

                            // Worked case: when user_account_appearance_information is null, every
                            // ?. read below yields null. All eight appearance keys are then
                            // written as None, and each appearance field on the card shows None.
                            var UserAppearanceInformation: JSONObject = JSONObject()
                            if (it.value.user_account_appearance_information?.user_appearance_hair_color == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_hair_color",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_hair_color",
                                    it.value.user_account_appearance_information?.user_appearance_hair_color
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_eye_color == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_eye_color",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_eye_color",
                                    it.value.user_account_appearance_information?.user_appearance_eye_color
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_height == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_height",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_height",
                                    it.value.user_account_appearance_information?.user_appearance_height
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_weight == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_weight",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_weight",
                                    it.value.user_account_appearance_information?.user_appearance_weight
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_body_type == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_body_type",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_body_type",
                                    it.value.user_account_appearance_information?.user_appearance_body_type
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_ethnicity == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_ethnicity",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_ethnicity",
                                    it.value.user_account_appearance_information?.user_appearance_ethnicity
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_body_art == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_body_art",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_body_art",
                                    it.value.user_account_appearance_information?.user_appearance_body_art
                                )
                            }

                            if (it.value.user_account_appearance_information?.user_appearance_consideration == null) {
                                UserAppearanceInformation.put(
                                    "user_appearance_consideration",
                                    "None"
                                )
                            } else {
                                UserAppearanceInformation.put(
                                    "user_appearance_consideration",
                                    it.value.user_account_appearance_information?.user_appearance_consideration
                                )
                            }


                            // Lifestyle follows the same rule for its ten keys. Occupation feeds
                            // both the profession line under the name and the occupation row.
                            var UserLifestyleInformation: JSONObject = JSONObject()
                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_drinking == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_drinking",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_drinking",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_drinking
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_smoke == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_smoke",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_smoke",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_smoke
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_marital_status == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_marital_status",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_marital_status",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_marital_status
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_have_children == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_have_children",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_have_children",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_have_children
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_number_of_children",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_number_of_children",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_number_of_children
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_have_pets == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_have_pets",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_have_pets",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_have_pets
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_pet_name == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_pet_name",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_pet_name",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_pet_name
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_occupation == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_occupation",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_occupation",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_occupation
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_employment_status == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_employment_status",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_employment_status",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_employment_status
                                )
                            }

                            if (it.value.user_account_lifeStyle_information?.user_lifestyle_living_situation == null) {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_living_situation",
                                    "None"
                                )
                            } else {
                                UserLifestyleInformation.put(
                                    "user_lifestyle_living_situation",
                                    it.value.user_account_lifeStyle_information?.user_lifestyle_living_situation
                                )
                            }


                            // Background follows the same rule: seven keys, each written as None
                            // when either the section or the field is null.
                            var UserBackgroundInformation: JSONObject = JSONObject()
                            if (it.value.user_account_background_information?.user_background_nationality == null) {
                                UserBackgroundInformation.put(
                                    "user_background_nationality",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_nationality",
                                    it.value.user_account_background_information?.user_background_nationality
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_education == null) {
                                UserBackgroundInformation.put(
                                    "user_background_education",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_education",
                                    it.value.user_account_background_information?.user_background_education
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_language == null) {
                                UserBackgroundInformation.put(
                                    "user_background_language",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_language",
                                    it.value.user_account_background_information?.user_background_language
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_english_ability == null) {
                                UserBackgroundInformation.put(
                                    "user_background_english_ability",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_english_ability",
                                    it.value.user_account_background_information?.user_background_english_ability
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_french_ability == null) {
                                UserBackgroundInformation.put(
                                    "user_background_french_ability",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_french_ability",
                                    it.value.user_account_background_information?.user_background_french_ability
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_religion == null) {
                                UserBackgroundInformation.put(
                                    "user_background_religion",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_religion",
                                    it.value.user_account_background_information?.user_background_religion
                                )
                            }

                            if (it.value.user_account_background_information?.user_background_star_sign == null) {
                                UserBackgroundInformation.put(
                                    "user_background_star_sign",
                                    "None"
                                )
                            } else {
                                UserBackgroundInformation.put(
                                    "user_background_star_sign",
                                    it.value.user_account_background_information?.user_background_star_sign
                                )
                            }

                            // Location holds country, state and city. setUserDetails joins city
                            // and country with a comma, so a profile with neither shows "None,
                            // None".
                            var UserLocationInformation: JSONObject = JSONObject()
                            if (it.value.user_account_location_information?.user_account_location_country == null) {
                                UserLocationInformation.put(
                                    "user_account_location_country",
                                    "None"
                                )
                            } else {
                                UserLocationInformation.put(
                                    "user_account_location_country",
                                    it.value.user_account_location_information?.user_account_location_country
                                )
                            }

                            if (it.value.user_account_location_information?.user_account_location_state == null) {
                                UserLocationInformation.put(
                                    "user_account_location_state",
                                    "None"
                                )
                            } else {
                                UserLocationInformation.put(
                                    "user_account_location_state",
                                    it.value.user_account_location_information?.user_account_location_state
                                )
                            }

                            if (it.value.user_account_location_information?.user_account_location_city == null) {
                                UserLocationInformation.put(
                                    "user_account_location_city",
                                    "None"
                                )
                            } else {
                                UserLocationInformation.put(
                                    "user_account_location_city",
                                    it.value.user_account_location_information?.user_account_location_city
                                )
                            }


                            // Assembles the same six-section object that onCreate reads, so a
                            // later instance of this screen reads these sections back.
                            val SwipeInformation: JSONObject = JSONObject()
                            SwipeInformation.put("UserInformation", UserInformationList)
                            SwipeInformation.put("GalleryInformation", GalleryInformationList)
                            SwipeInformation.put("UserAppearance", UserAppearanceInformation)
                            SwipeInformation.put("UserLifestyle", UserLifestyleInformation)
                            SwipeInformation.put("UserBackground", UserBackgroundInformation)
                            SwipeInformation.put("UserLocation", UserLocationInformation)


                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. Later reads in this process therefore already see
                            // the new profile.
                            val editor = sharedPrefs.edit()
                            editor.putString("User", SwipeInformation.toString())
                            editor.apply()

                            // The redraw shows what the server answered; a key the answer left
                            // out keeps the card's value.
                            UserInformationList.keys().forEach { key -> UserInformation.put(key, UserInformationList.get(key)) }
                            // The other four sections are replaced outright. Every key they hold
                            // has a None fallback, so setUserDetails can read all of its keys from
                            // them without a JSONException.
                            UserAppearance = UserAppearanceInformation
                            UserLifestyle = UserLifestyleInformation
                            UserBackground = UserBackgroundInformation
                            UserLocation = UserLocationInformation
                            setUserDetails()
                        }

                        else -> {
                        }
                    }

                }
                is Resource.Failure -> {
                }
                else -> {
                }
            }
        })

        // Requests the fresh profile by the cached id. If the cached UserInformation has no id,
        // getString throws here.
        userProfileViewModel.getProfile(UserInformation.getString("id"))

        // Same steps as btnMessage's handler; a change to one needs the same change in the other.
        sendMessageButton.setOnClickListener {
            if (status){
                userChat.user_message_information=messArr
                if (messArr.size==0){
                    userChat.id =""
                    userChat.user_account_information_Id = ""
                    userChat.user_chat_title_information =  ""
                    userChat.user_chat_information_created_at =  ""
                    userChat.user_chat_information_is_deleted =  false
                    userChat.match_account_information_Id = UserInformation.getString("id")
                    userChat.match_account_first_name = UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
                    userChat.match_account_profile_picture =UserInformation.getString("user_account_profile_picture_url")

                }

                Log.i(TAG, "onViewCreated: ${userChat.user_chat_title_information}")
                messageInterface.selectedMessage(userChat)
            }
        }

        // Unlike the message buttons, this handler does not wait for status. It works on whatever
        // userChat and messArr hold at the moment of the tap.
        btnReportAbuse.setOnClickListener {
            userChat.user_message_information=messArr

            if (messArr.size==0){
                userChat.id =""
                userChat.user_account_information_Id = ""
                userChat.user_chat_title_information =  ""
                userChat.user_chat_information_created_at =  ""
                userChat.user_chat_information_is_deleted =  false
                userChat.match_account_information_Id = UserInformation.getString("id")
                userChat.match_account_first_name = UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
                userChat.match_account_profile_picture =UserInformation.getString("user_account_profile_picture_url")

            }
            // Flattens the chat into JSON for the SelectedChat preferences. The match name and
            // picture below come from the card itself rather than from userChat.
            var chatObject = JSONObject()
            chatObject.put("id", userChat.id)
            chatObject.put("user_account_information_Id", userChat.user_account_information_Id)

            chatObject.put(
                "match_account_information_Id",
                userChat.match_account_information_Id
            )
            chatObject.put(
                "user_chat_title_information",
                userChat.user_chat_title_information
            )
            chatObject.put("user_chat_information_created_at", userChat.user_chat_information_created_at)

            chatObject.put("user_chat_information_is_deleted", userChat.user_chat_information_is_deleted)

            chatObject.put(
                "match_account_first_name",
                UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
            )
            chatObject.put(
                "match_account_profile_picture",
                UserInformation.getString("user_account_profile_picture_url"))

            val messageArray = JSONArray()
            // The !! relies on user_message_information having been assigned from messArr at the
            // start of this handler.
            val messages = userChat.user_message_information!!

            // With no messages the loop is skipped and an empty array is stored.
            if (messages.size>0){
                for (i in 0 until messages.size) {



                    // Each stored message carries its ids, content, timestamps and deletion flags.
                    // The two read flags and the nested from and to participants are not written.
                    val messageObject = JSONObject()
                    messageObject.put("id", messages[i].id)
                    messageObject.put(
                        "user_chat_message_information_Id",
                        messages[i].user_chat_message_information_Id
                    )
                    messageObject.put(
                        "user_chat_message_information_to_Id",
                        messages[i].user_chat_message_information_to_Id
                    )
                    messageObject.put(
                        "user_message_content_information",
                        messages[i].user_message_content_information
                    )

                    messageObject.put(
                        "user_message_information_created_at",
                        messages[i].user_message_information_created_at
                    )
                    messageObject.put(
                        "user_message_information_device_created_at",
                        messages[i].user_message_information_device_created_at
                    )
                    messageObject.put(
                        "user_chat_message_information_from_Id",
                        messages[i].user_chat_message_information_from_Id
                    )
                    messageObject.put(
                        "user_message_information_deleted_at",
                        messages[i].user_message_information_deleted_at
                    )
                    messageObject.put(
                        "user_message_information_is_deleted",
                        messages[i].user_message_information_is_deleted
                    )
                    messageObject.put(
                        "user_message_information_is_deleted_for_all",
                        messages[i].user_message_information_is_deleted_for_all
                    )

                    messageArray.put(messageObject)
                }
            }


            chatObject.put("user_message_information", messageArray)


            val ChatReport = JSONObject()
            ChatReport.put("chat", chatObject)

            // Stored under chat in SelectedChat. apply makes the value readable in memory at once,
            // so it is in place when goToReportAbuse runs.
            val sharedPreferencesSelectedChatSP = activity?.getSharedPreferences("SelectedChat", Context.MODE_PRIVATE)!!
            val  selectedEditorSP= sharedPreferencesSelectedChatSP.edit()

            selectedEditorSP.putString(
                "chat",
                chatObject.toString()
            ) // Storing string
            selectedEditorSP.apply()
            Log.i(TAG, "onViewCreated: $chatObject")



            messageInterface.goToReportAbuse()

        }

        btnAddToFavourites.setOnClickListener {
        }


        // Draws the cached card straight away; the profile observer redraws it when the fresh
        // profile arrives.
        setUserDetails()
    }
    @Throws(JSONException::class)
    private fun checkChatID(){
        val sharedPreference = activity?.getSharedPreferences("ChatsHistory", Context.MODE_PRIVATE)!!
        var chatsArray = JSONArray(sharedPreference.getString("chats", "[]"))
                Log.i(TAG, "onViewCreated: $chatsArray")
              // An empty stored list takes the else branch and sets up a blank chat with this
              // profile. A non-empty list with no match leaves userChat as onViewCreated created
              // it and messArr empty.
              if (chatsArray.length() > 0){
                  for (i in 0 until chatsArray.length()) {
                      val chat = JSONObject(chatsArray.get(i).toString())
                      val messageArr =
                          JSONArray(chat.getJSONArray("user_message_information").toString())
                      if (messageArr.length() > 0){
                          // Same first-message test as in the listener: a chat whose first message
                          // went to this profile is handled first, and one whose first message
                          // came from it is handled second.
                          if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                              userChat.id = chat.getString("id")
                              userChat.user_account_information_Id = UserInformation.getString("id")
                              userChat.user_chat_title_information =  chat.getString("user_chat_title_information")
                              userChat.user_chat_information_device_updated_at =  chat.getString("user_chat_information_device_updated_at")
                              userChat.user_chat_information_created_at =  chat.getString("user_chat_information_created_at")
                              userChat.user_chat_information_is_deleted =  chat.getBoolean("user_chat_information_is_deleted")
                              userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")

                              // Ids of chats matched here are passed to updateChat too, so a chat
                              // found in the stored list reaches the view model before the socket
                              // answers.
                              viewModel.updateChat(chat.getString("id"))
                              if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                                  userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")
                                  userChat.match_account_first_name=JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                  userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")

                              }else{
                                  userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                                  userChat.match_account_first_name= JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                  userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                              }

                              Log.i(TAG, "onViewCreated Message array: ${messageArr}", )
                              // Cleared per match, so with several stored matches only the last
                              // one's messages remain.
                              messArr.clear()
                              for (j in 0 until messageArr.length()) {
                                  val message =
                                      JSONObject(messageArr.get(j).toString())
                                  var deviceCreatedAt = message.getString("user_message_information_device_created_at")
                                  System.out.print(deviceCreatedAt)
                                  val messageContent =
                                      UserMessageInformation()
                                  messageContent.id = message.getString("id")
                                  messageContent.user_chat_message_information_Id =
                                      message.getString("user_chat_message_information_Id")
                                  messageContent.user_chat_message_information_to_Id =
                                      message.getString("user_chat_message_information_to_Id")
                                  messageContent.user_message_content_information =
                                      message.getString("user_message_content_information")
                                  messageContent.user_message_information_read_for_recipient =
                                      message.getBoolean("user_message_information_read_for_recipient")
                                  messageContent.user_message_information_read_for_sender =
                                      message.getBoolean("user_message_information_read_for_sender")
                                  messageContent.user_message_information_created_at =
                                      message.getString("user_message_information_created_at")
                                  messageContent.user_message_information_device_created_at =
                                      message.getString("user_message_information_device_created_at")
                                  messageContent.user_chat_message_information_from_Id =
                                      message.getString("user_chat_message_information_from_Id")
                                  messageContent.user_message_information_deleted_at =
                                      message.getString("user_message_information_deleted_at")
                                  messageContent.user_message_information_is_deleted =
                                      message.getBoolean("user_message_information_is_deleted")
                                  messageContent.user_message_information_is_deleted_for_all =
                                      message.getBoolean("user_message_information_is_deleted_for_all")
                                  val user_chat_message_information_from =
                                      UserChatMessageInformationFrom()
                                  user_chat_message_information_from.id =
                                      message.getJSONObject("user_chat_message_information_from")
                                          .getString("id")
                                  user_chat_message_information_from.user_account_first_name =
                                      message.getJSONObject("user_chat_message_information_from")
                                          .getString("user_account_first_name")
                                  user_chat_message_information_from.user_account_last_name =
                                      message.getJSONObject("user_chat_message_information_from")
                                          .getString("user_account_last_name")
                                  val user_chat_message_information_to =
                                      UserChatMessageInformationFrom()
                                  user_chat_message_information_to.id =
                                      message.getJSONObject("user_chat_message_information_to")
                                          .getString("id")
                                  user_chat_message_information_to.user_account_first_name =
                                      message.getJSONObject("user_chat_message_information_to")
                                          .getString("user_account_first_name")
                                  user_chat_message_information_to.user_account_last_name =
                                      message.getJSONObject("user_chat_message_information_to")
                                          .getString("user_account_last_name")

                                  messageContent.user_chat_message_information_from =
                                      user_chat_message_information_from
                                  messageContent.user_chat_message_information_to =
                                      user_chat_message_information_to

                                  messArr.add(messageContent)
                                  Log.i(TAG, "onViewCreated Message: $messageContent")

                              }

                              Log.i(TAG, "onViewCreated: from history $messArr")
                          }else{
                              if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")==UserInformation.getString("id")){
                                  userChat.id = chat.getString("id")
                                  userChat.user_account_information_Id = UserInformation.getString("id")
                                  userChat.user_chat_title_information =  chat.getString("user_chat_title_information")
                                  userChat.user_chat_information_device_updated_at =  chat.getString("user_chat_information_device_updated_at")
                                  userChat.user_chat_information_created_at =  chat.getString("user_chat_information_created_at")
                                  userChat.user_chat_information_is_deleted =  chat.getBoolean("user_chat_information_is_deleted")
                                  userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                                  viewModel.updateChat(chat.getString("id"))

                                  if (JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")==UserInformation.getString("id")){
                                      userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_to_Id")
                                      userChat.match_account_first_name=JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                      userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")

                                  }else{
                                      userChat.match_account_information_Id = JSONObject(messageArr.get(0).toString()).getString("user_chat_message_information_from_Id")
                                      userChat.match_account_first_name= JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name")+" "+JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                      userChat.match_account_profile_picture =JSONObject(messageArr.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                                  }

                                  Log.i(TAG, "onViewCreated Message array: ${messageArr}", )
                                  messArr.clear()
                                  for (j in 0 until messageArr.length()) {
                                      val message =
                                          JSONObject(messageArr.get(j).toString())
                                      var deviceCreatedAt = message.getString("user_message_information_device_created_at")
                                      System.out.print(deviceCreatedAt)
                                      val messageContent =
                                          UserMessageInformation()
                                      messageContent.id = message.getString("id")
                                      messageContent.user_chat_message_information_Id =
                                          message.getString("user_chat_message_information_Id")
                                      messageContent.user_chat_message_information_to_Id =
                                          message.getString("user_chat_message_information_to_Id")
                                      messageContent.user_message_content_information =
                                          message.getString("user_message_content_information")
                                      messageContent.user_message_information_read_for_recipient =
                                          message.getBoolean("user_message_information_read_for_recipient")
                                      messageContent.user_message_information_read_for_sender =
                                          message.getBoolean("user_message_information_read_for_sender")
                                      messageContent.user_message_information_created_at =
                                          message.getString("user_message_information_created_at")
                                      messageContent.user_message_information_device_created_at =
                                          message.getString("user_message_information_device_created_at")
                                      messageContent.user_chat_message_information_from_Id =
                                          message.getString("user_chat_message_information_from_Id")
                                      messageContent.user_message_information_deleted_at =
                                          message.getString("user_message_information_deleted_at")
                                      messageContent.user_message_information_is_deleted =
                                          message.getBoolean("user_message_information_is_deleted")
                                      messageContent.user_message_information_is_deleted_for_all =
                                          message.getBoolean("user_message_information_is_deleted_for_all")
                                      val user_chat_message_information_from =
                                          UserChatMessageInformationFrom()
                                      user_chat_message_information_from.id =
                                          message.getJSONObject("user_chat_message_information_from")
                                              .getString("id")
                                      user_chat_message_information_from.user_account_first_name =
                                          message.getJSONObject("user_chat_message_information_from")
                                              .getString("user_account_first_name")
                                      user_chat_message_information_from.user_account_last_name =
                                          message.getJSONObject("user_chat_message_information_from")
                                              .getString("user_account_last_name")
                                      val user_chat_message_information_to =
                                          UserChatMessageInformationFrom()
                                      user_chat_message_information_to.id =
                                          message.getJSONObject("user_chat_message_information_to")
                                              .getString("id")
                                      user_chat_message_information_to.user_account_first_name =
                                          message.getJSONObject("user_chat_message_information_to")
                                              .getString("user_account_first_name")
                                      user_chat_message_information_to.user_account_last_name =
                                          message.getJSONObject("user_chat_message_information_to")
                                              .getString("user_account_last_name")

                                      messageContent.user_chat_message_information_from =
                                          user_chat_message_information_from
                                      messageContent.user_chat_message_information_to =
                                          user_chat_message_information_to

                                      messArr.add(messageContent)
                                      Log.i(TAG, "onViewCreated Message: $messageContent")

                                  }

                                  Log.i(TAG, "onViewCreated: from history $messArr")
                              }
                          }

                      }

                  }

              }
            else{
                  // Blank chat with this profile as the match, the same fallback the message
                  // buttons and the listener use.
                  userChat.id =""
                  userChat.user_account_information_Id = ""
                  userChat.user_chat_title_information =  ""
                  userChat.user_chat_information_created_at =  ""
                  userChat.user_chat_information_is_deleted =  false
                  userChat.match_account_information_Id = UserInformation.getString("id")
                  userChat.match_account_first_name = UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name")
                  userChat.match_account_profile_picture =UserInformation.getString("user_account_profile_picture_url")

              }

                Log.i(TAG, "onViewCreated Chat history: ${messArr}")



                // status becomes true when this method returns normally. This is why the buttons
                // respond right after onViewCreated.
                status = true;
    }

    /**
     * Trims, splits on runs of whitespace, title-cases only the first character of each word and
     * leaves the rest unchanged, then joins with single spaces. For example, "  jane   mcDONALD "
     * becomes "Jane McDONALD", and a blank input comes back empty.
     */
    private fun capitalize(str: String): String {
        return str.trim().split("\\s+".toRegex()).map { it.replaceFirstChar { if (it.isLowerCase()) it.titlecase(
            Locale.ROOT) else it.toString() } }.joinToString (" ")

    }
    /**
     * Copies the section fields into the views. Each getString here throws JSONException if its
     * key is missing, so the sections must carry every key read; data written by the profile
     * observer always does, through its None fallbacks.
     */
    @Throws(JSONException::class)
    private fun setUserDetails() {
       // Glide ties each load to the activity. img and imgPref both show the card's picture, and
       // imgMe shows the signed-in user's picture stored under image.
       Glide.with(requireActivity()).load(UserInformation.getString("user_account_profile_picture_url")).into(img)
       Glide.with(requireActivity()).load(UserInformation.getString("user_account_profile_picture_url")).into(imgPref)
       Glide.with(requireActivity()).load(sharedPreferencesUser.getString("image", "")).into(imgMe)
       // For example, first name jane and last name doe give "Jane Doe".
       name.text = capitalize(UserInformation.getString("user_account_first_name")+" "+UserInformation.getString("user_account_last_name"))
        profession.text = UserLifestyle.getString("user_lifestyle_occupation")
       location.text = UserLocation.getString("user_account_location_city")+", "+UserLocation.getString("user_account_location_country")
       lastActive.text = "0 min ago"
       gender.text =UserInformation.getString("user_account_gender")
       age.text = "25"
        // livesIn repeats the "city, country" text of the location line.
        livesIn.text =UserLocation.getString("user_account_location_city")+", "+UserLocation.getString("user_account_location_country")
        education.text = UserBackground.getString("user_background_education")
        haveChildren.text = UserLifestyle.getString("user_lifestyle_have_children")
        drink.text = UserLifestyle.getString("user_lifestyle_drinking")
        smoke.text = UserLifestyle.getString("user_lifestyle_smoke")
        religion.text = UserBackground.getString("user_background_religion")
        occupation.text = UserLifestyle.getString("user_lifestyle_occupation")
        appearance.text ="Attractive"
        hairColor.text = UserAppearance.getString("user_appearance_hair_color")
        eyeColor.text = UserAppearance.getString("user_appearance_eye_color")
        height.text = UserAppearance.getString("user_appearance_height")
        weight.text =UserAppearance.getString("user_appearance_weight")
        bodyStyle.text =UserAppearance.getString("user_appearance_body_type")
        ethnicity.text =UserAppearance.getString("user_appearance_ethnicity")
        bodyArt.text =UserAppearance.getString("user_appearance_body_art")
        maritalStatus.text = UserLifestyle.getString("user_lifestyle_marital_status")
        havePets.text = UserLifestyle.getString("user_lifestyle_have_pets")
        employmentStatus.text = UserLifestyle.getString("user_lifestyle_employment_status")
        livingSituation.text = UserLifestyle.getString("user_lifestyle_living_situation")
        nationality.text = UserBackground.getString("user_background_nationality")
        languageSpoken.text = UserBackground.getString("user_background_language")
        englishAbility.text = UserBackground.getString("user_background_english_ability")
        frenchAbility.text = UserBackground.getString("user_background_french_ability")
        starSign.text = UserBackground.getString("user_background_star_sign")

   }

    /**
     * Runs on every view teardown, including a move to the back stack. It pairs with the two
     * registrations in onViewCreated, so a recreated view does not stack duplicate listeners on
     * the shared socket.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A profile left in the back stack no longer marks its chat read.
        socket.off("chat_history", chatHistoryListener)
        socket.off("transfer_init", transferInitListener)
    }

    /**
     * onAttach runs before onCreate, so messageInterface is set before any click handler can use
     * it. A host that does not implement MessageInterface makes the cast throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity receives chat selection and report abuse navigation
        messageInterface = context as MessageInterface
    }

}
