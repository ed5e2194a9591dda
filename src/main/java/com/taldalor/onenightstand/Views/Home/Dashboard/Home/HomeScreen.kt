/*
 * Fills a swipeable card stack with nearby profiles and keeps a local copy of the list so the deck
 * can be drawn before any network reply. onCreate builds four token-bearing Retrofit services,
 * wraps each in a repository and a ViewModelsFactory, gets fragment-scoped view models, and takes
 * the shared socket. onViewCreated binds the views, draws cached cards through getData, then
 * observes the profile response, which rewrites the cache and refills the adapter. Card positions
 * index cardProfiles: onCardDisappeared stores the index in pos, and onCardSwiped reads it to
 * report the swipe. The three socket listeners registered in onViewCreated are removed in
 * onDestroyView.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.taldalor.onenightstand.AppInit.SocketManager
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Models.ChatModels.UserChatMessageInformationFrom
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountGalleryInformation
import com.taldalor.onenightstand.Models.SwipeModels.SwipeModel
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Repositories.Swipe.DislikeRepository
import com.taldalor.onenightstand.Repositories.Swipe.LikeRepository
import com.taldalor.onenightstand.Repositories.Swipe.SwipeRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.DislikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.LikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.SwipeViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.DislikeInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.LikeInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.SwipeRightInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.viewmodel.HomeViewModel
import com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters.SwipeAdapter
import com.google.android.material.card.MaterialCardView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus
import de.hdodenhof.circleimageview.CircleImageView
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows nearby profiles as a swipeable card stack and reports each left or right swipe to the
 * server. It caches the last profile list as JSON in the "Profiles" preferences so cards can show
 * before the network answers. It also listens on the socket for chat history and passes the parsed
 * chats to InsertChatsTask, which saves them to Room.
 */
class HomeScreen: Fragment(), CardStackListener {

    /**
     * Index of the card the layout manager last reported as gone from the top. onCardSwiped uses
     * it to find the profile id in cardProfiles. It stays null until the first onCardDisappeared
     * call.
     */
    private var pos: Int? = null
    /**
     * Position of the card most recently reported by onCardAppeared. It is only written in this
     * class.
     */
    private var currPos: Int? = null

    /**
     * The list that card positions point into. getData replaces it with the profiles rebuilt from
     * the cache, and the profile observer replaces it with the server list. The adapter holds its
     * own copy through addProfiles.
     */
    private var cardProfiles : ArrayList<SingleProfileModel> = arrayListOf()
    private lateinit var filter : ImageView
    private lateinit var star : RelativeLayout
    private lateinit var go_to_matched_profile: RelativeLayout
    private lateinit var swipe_right_button: RelativeLayout
    private lateinit var swipe_left_button : RelativeLayout
    private lateinit var rewind : RelativeLayout
    private lateinit var profImage : CircleImageView
    private lateinit var cardStackView: CardStackView
    private lateinit var factory: ViewModelsFactory
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    private lateinit var swipeViewModel: SwipeViewModel
    private lateinit var factoryLike: ViewModelsFactory
    private lateinit var likeViewModel: LikeViewModel
    private lateinit var factoryDislike: ViewModelsFactory
    private lateinit var dislikeViewModel: DislikeViewModel
    private lateinit var factorySwipe: ViewModelsFactory
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Room database taken from AppDatabase.getDatabase in onCreate. It is ready before any view or
     * socket callback runs.
     */
    lateinit var database : AppDatabase

    /**
     * Bearer token read from the "User" preferences in onCreate and given to all four Retrofit
     * services. A token stored later is not seen until the fragment is created again.
     */
    private var token: String = ""
    private lateinit var swipeAdapter: SwipeAdapter
    private lateinit var swipeLayoutManager: CardStackLayoutManager
    private lateinit var content: LinearLayout
    private lateinit var linearSearch : LinearLayout
    private lateinit var linEmpty: LinearLayout
    private lateinit var cardMaterial: MaterialCardView
    /**
     * The "User" preferences. They supply the token, the UserId used to match and count chat
     * messages, and the profile picture URL.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * The "FindingProfiles" preferences. This class only writes a boolean "status" to them,
     * through editorFinding.
     */
    private lateinit var sharedPreferencesFinding: SharedPreferences
    /**
     * The "Profiles" preferences. Their "profile" key holds the cached profile list as one JSON
     * array string, written by the observer and read by onViewCreated and getData.
     */
    private lateinit var sharedPrefs: SharedPreferences
    /**
     * One editor is kept for the fragment's whole life. Each putBoolean is followed by apply, so
     * every write is flushed on its own.
     */
    private lateinit var editorFinding: SharedPreferences.Editor
    private lateinit var internetConnectionStatus: InternetConnectionStatus
    /**
     * Socket returned by SocketManager for this user. onViewCreated and onDestroyView use it
     * without a check, so it must be assigned in onCreate first.
     */
    lateinit var socket: Socket
    /** This view's own socket listeners, removed with it; the socket keeps other screens' ones. */
    private lateinit var transferInitListener: Emitter.Listener
    private lateinit var connectedListener: Emitter.Listener
    private lateinit var chatHistoryListener: Emitter.Listener
    /**
     * Log tag for every Log call in this class.
     */
    val TAG: String = "HomeScreen"


    /**
     * Sets up storage, preferences and the network stack before any view exists. onViewCreated
     * relies on this, because getData and the observer use the view models and preferences set
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The database is taken from the context here, once per fragment instance, not per view.
        database = AppDatabase.getDatabase(requireContext())
        internetConnectionStatus = InternetConnectionStatus(requireActivity())
        // Three preference files are opened: "User" for identity, "FindingProfiles" for the search
        // flag, and "Profiles" for the cached card list.
        sharedPreferences = requireActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
        sharedPreferencesFinding = requireActivity().getSharedPreferences("FindingProfiles", Context.MODE_PRIVATE)
        sharedPrefs = requireActivity().getSharedPreferences("Profiles", Context.MODE_PRIVATE)
        editorFinding = sharedPreferencesFinding.edit()


        // getString gets a "" default, so the `!!` only asserts the non-null type that the default
        // already gives.
        token = sharedPreferences.getString("token", "")!!

        // Each endpoint interface gets its own Retrofit service carrying the same token. It feeds
        // a repository, and each repository feeds a separate ViewModelsFactory.
        val remoteData = TokenApiService().getRetrofit(NearbyAccountProfiles::class.java, token)
        val accountsProfilesRepository = NearbyAccountsProfilesRepository(remoteData)
        // The factory gets exactly one repository, so each view model type below needs its own
        // factory.
        factory = ViewModelsFactory(accountsProfilesRepository)


        val remoteDataLike = TokenApiService().getRetrofit(LikeInterface::class.java, token)
        val likeRepository = LikeRepository(remoteDataLike)
        factoryLike = ViewModelsFactory(likeRepository)


        val remoteDataDislike = TokenApiService().getRetrofit(DislikeInterface::class.java, token)
        val dislikeRepository = DislikeRepository(remoteDataDislike)
        factoryDislike = ViewModelsFactory(dislikeRepository)

        val remoteDataSwipe = TokenApiService().getRetrofit(SwipeRightInterface::class.java, token)
        val swipeRepository = SwipeRepository(remoteDataSwipe)
        factorySwipe = ViewModelsFactory(swipeRepository)

        // ViewModelProvider with this fragment as owner keeps the view models across view
        // recreation, so a profile response already loaded can be delivered again to a new
        // observer.
        accountsProfilesViewModel = ViewModelProvider(this, factory)[NearbyAccountProfilesViewModel::class.java]
        // Both left and right swipes go through this view model, which is backed by the
        // SwipeRightInterface service. The direction travels as a flag in SwipeModel.
        swipeViewModel = ViewModelProvider(this, factorySwipe)[SwipeViewModel::class.java]
        likeViewModel = ViewModelProvider(this, factoryLike)[LikeViewModel::class.java]
        dislikeViewModel = ViewModelProvider(this, factoryDislike)[DislikeViewModel::class.java]
        // The UserId is read with a "" default and passed to SocketManager to get the socket for
        // this user.
        val userId = sharedPreferences.getString("UserId","")
        if (userId != null) {
            // The `!!` throws if getInstance returns null. Nothing below checks socket before use,
            // so the fragment cannot run without it.
            socket = SocketManager(userId).getInstance()!!
        }

    }

    /**
     * Only inflates the layout. Every view lookup and listener is set in onViewCreated, after the
     * view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_screen, container, false)
    }

    /**
     * The order matters here: views are bound first, the cache draws cards through getData, then
     * the network observer and socket listeners are attached. The observer and getData both use
     * views bound here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        star =  view.findViewById(R.id.relStar)
        content = view.findViewById(R.id.linearContent)

        swipe_left_button = view.findViewById(R.id.swipe_left_button)
        swipe_right_button = view.findViewById(R.id.swipe_right_button)
        rewind = view.findViewById(R.id.revert_button)
        cardStackView = view.findViewById(R.id.near_by_card_view)
        // The fragment passes itself as the CardStackListener, so onCardSwiped, onCardAppeared and
        // onCardDisappeared below get this stack's events.
        swipeLayoutManager = CardStackLayoutManager(context, this)
        linEmpty =  view.findViewById(R.id.linEmpty)
        cardMaterial = view.findViewById(R.id.cardMaterial)
        filter = view.findViewById(R.id.imgFilter)



        // A new adapter is made for every view. Its data comes only from the addProfiles calls in
        // getData and in the observer.
        swipeAdapter = SwipeAdapter(requireActivity())
        linearSearch = view.findViewById(R.id.linearContentFinding)
        profImage = view.findViewById(R.id.imgProfile)

        // The filter icon opens the date filters destination through the navigation graph.
        filter.setOnClickListener {
            findNavController().navigate(R.id.dateFiltersFragment)
        }

        // The empty panel starts hidden and the card container visible. onCardDisappeared swaps
        // them when the last card leaves.
        linEmpty.visibility = View.GONE
        cardMaterial.visibility = View.VISIBLE
        linearSearch.visibility = View.GONE
        // The "[]" default makes JSONArray parse to an empty array when nothing is cached yet.
        // Example: on first launch the length is 0, so the finding panel shows and the content
        // hides until getData runs below.
        val storedProfilesString = sharedPrefs.getString("profile", "[]")
        val profilesArray = JSONArray(storedProfilesString)
        if (profilesArray.length() > 0){
            linearSearch.visibility  = View.GONE
            content.visibility = View.VISIBLE
        } else{
            linearSearch.visibility  = View.VISIBLE
            content.visibility = View.GONE
        }
        // Glide loads the stored profile picture URL into the round avatar. With no stored URL it
        // gets the "" default.
        Glide.with(requireActivity()).load(sharedPreferences.getString("user_account_profile_picture_url","")).into(profImage)



        // getData runs before the observer is attached, so cached cards appear at once and the
        // server list replaces them when it arrives.
        getData()
        // Only Resource.Success with data changes the screen. The Failure branch is empty, so a
        // failed request leaves the cached cards and panels as they are.
        accountsProfilesViewModel.profilesResponse.observe(requireActivity()) {
            when (it) {
                is Resource.Success -> {
                    // The cache and the cards change only on a 200 status with at least one
                    // profile. An empty or missing list or a failure leaves the cached cards on
                    // screen.
                    if (it.value.status == 200 && it.value.profile?.isNotEmpty() == true) {
                            // The adapter is emptied before anything else is added, so cards from
                            // an earlier response or from the cache do not stay in it.
                            swipeAdapter.clearData()
                            val cachedProfiles = JSONArray()
                            val profileList = it.value.profile

                            // cachedProfiles was just created and is empty. So this check passes
                            // whenever profileList is non-null, and the cache is then rebuilt from
                            // the full list.
                            if (profileList != null && cachedProfiles.length() != profileList.size) {
                                it.value.profile!!.forEach {
                                    Log.i(TAG, "onViewCreated profiles: $it")
                                    val singleObject = JSONObject()
                                    // These fields are stored without a null fallback. org.json's
                                    // put removes a key whose value is null, and getData then
                                    // cannot read it, so they must come back non-null from the
                                    // server.
                                    singleObject.put("id", it.id)
                                    singleObject.put("user_account_first_name", it.user_account_first_name)
                                    singleObject.put("user_account_last_name", it.user_account_last_name)
                                    if (it.user_account_user_name == null){
                                        singleObject.put("user_account_user_name", "None")
                                    } else{
                                        singleObject.put("user_account_user_name", it.user_account_user_name)
                                    }
                                    singleObject.put("user_account_email_address", it.user_account_email_address)
                                    if (it.user_account_physical_address == null){
                                        singleObject.put("user_account_physical_address", "None")
                                    } else{
                                        singleObject.put("user_account_physical_address", it.user_account_physical_address)
                                    }
                                    singleObject.put("user_account_profile_picture_url", it.user_account_profile_picture_url)
                                    if (it.user_account_more_about_gender == null){
                                        singleObject.put("user_account_more_about_gender", "None")
                                    } else{
                                        singleObject.put("user_account_more_about_gender", it.user_account_more_about_gender)
                                    }
                                    singleObject.put("user_account_gender", it.user_account_gender)
                                    if (it.user_account_phone_number == null){
                                        singleObject.put("user_account_phone_number", "None")
                                    } else{
                                        singleObject.put("user_account_phone_number", it.user_account_phone_number)
                                    }
                                    singleObject.put("user_account_is_online", it.user_account_is_online)
                                    if (it.user_account_date_of_birth == null){
                                        singleObject.put("user_account_date_of_birth", "None")
                                    } else{
                                        singleObject.put("user_account_date_of_birth", it.user_account_date_of_birth)
                                    }
                                    // status falls back to the number 0, not "None", because
                                    // getData reads it with getInt.
                                    if (it.status == null){
                                        singleObject.put("status", 0)
                                    } else{
                                        singleObject.put("status",  it.status)
                                    }
                                    // The fallback is false, not "None", because getData reads
                                    // this key with getBoolean.
                                    if (it.user_account_show_gender== null){
                                        singleObject.put("user_account_show_gender", false)
                                    } else{
                                        singleObject.put("user_account_show_gender", it.user_account_show_gender)
                                    }

                                    // The gallery is written out in full here. getData only checks
                                    // the array's length and gives every rebuilt profile an empty
                                    // gallery.
                                    val multiPicturesObject = JSONArray()
                                    // A null or empty gallery leaves the array empty. Each picture
                                    // becomes an object with its id, URL and URL id.
                                    if (it.userAccountGalleryInformation != null && it.userAccountGalleryInformation!!.isNotEmpty()){
                                        it.userAccountGalleryInformation!!.forEach {
                                            val galleryInformationObject = JSONObject()
                                            galleryInformationObject.put("id", it.id)
                                            if (it.userAccountPictureUrl== null){
                                                galleryInformationObject.put("user_account_picture_url", "None")
                                            } else{
                                                galleryInformationObject.put("user_account_picture_url",  it.userAccountPictureUrl)
                                            }
                                            if (it.userAccountPictureUrlId== null){
                                                galleryInformationObject.put("user_account_picture_url_Id", "None")
                                            } else{
                                                galleryInformationObject.put("user_account_picture_url_Id",  it.userAccountPictureUrlId)
                                            }
                                            if (it.userAccountInformationId== null){
                                                // This key falls back to "" while the other gallery
                                                // keys fall back to "None".
                                                galleryInformationObject.put("user_account_information_Id", "")
                                            } else{
                                                galleryInformationObject.put("user_account_information_Id",  it.userAccountInformationId)
                                            }
                                            multiPicturesObject.put(galleryInformationObject)
                                        }
                                    }


                                    //User Appearance Information Start
                                    val appearanceObject = JSONObject()
                                    // The safe call makes a missing appearance object and a
                                    // missing field look the same. Example: if
                                    // user_account_appearance_information is null, all eight
                                    // appearance keys get "None".
                                    if (it.user_account_appearance_information?.user_appearance_hair_color == null){
                                        appearanceObject.put("user_appearance_hair_color", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_hair_color", it.user_account_appearance_information?.user_appearance_hair_color)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_eye_color == null){
                                        appearanceObject.put("user_appearance_eye_color", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_eye_color", it.user_account_appearance_information?.user_appearance_eye_color)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_height == null){
                                        appearanceObject.put("user_appearance_height", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_height", it.user_account_appearance_information?.user_appearance_height)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_weight == null){
                                        appearanceObject.put("user_appearance_weight", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_weight", it.user_account_appearance_information?.user_appearance_weight)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_body_type == null){
                                        appearanceObject.put("user_appearance_body_type", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_body_type", it.user_account_appearance_information?.user_appearance_body_type)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_ethnicity == null){
                                        appearanceObject.put("user_appearance_ethnicity", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_ethnicity", it.user_account_appearance_information?.user_appearance_ethnicity)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_body_art == null){
                                        appearanceObject.put("user_appearance_body_art", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_body_art", it.user_account_appearance_information?.user_appearance_body_art)
                                    }
                                    if (it.user_account_appearance_information?.user_appearance_consideration == null){
                                        appearanceObject.put("user_appearance_consideration", "None")
                                    } else{
                                        appearanceObject.put("user_appearance_consideration", it.user_account_appearance_information?.user_appearance_consideration)
                                    }
                                    //User Appearance End

                                    val lifestyleObject = JSONObject()
                                    // Same pattern for the ten lifestyle fields. A null lifestyle
                                    // object stores "None" in every key, which getData hands back
                                    // as the string "None".
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_drinking == null){
                                        lifestyleObject.put("user_lifestyle_drinking", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_drinking", it.user_account_lifeStyle_information?.user_lifestyle_drinking)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_smoke == null){
                                        lifestyleObject.put("user_lifestyle_smoke", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_smoke", it.user_account_lifeStyle_information?.user_lifestyle_smoke)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_marital_status == null){
                                        lifestyleObject.put("user_lifestyle_marital_status", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_marital_status", it.user_account_lifeStyle_information?.user_lifestyle_marital_status)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_have_children == null){
                                        lifestyleObject.put("user_lifestyle_have_children", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_have_children", it.user_account_lifeStyle_information?.user_lifestyle_have_children)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null){
                                        lifestyleObject.put("user_lifestyle_number_of_children", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_number_of_children", it.user_account_lifeStyle_information?.user_lifestyle_number_of_children)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_have_pets == null){
                                        lifestyleObject.put("user_lifestyle_have_pets", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_have_pets", it.user_account_lifeStyle_information?.user_lifestyle_have_pets)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_pet_name == null){
                                        lifestyleObject.put("user_lifestyle_pet_name", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_pet_name", it.user_account_lifeStyle_information?.user_lifestyle_pet_name)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_occupation == null){
                                        lifestyleObject.put("user_lifestyle_occupation", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_occupation", it.user_account_lifeStyle_information?.user_lifestyle_occupation)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_employment_status == null){
                                        lifestyleObject.put("user_lifestyle_employment_status", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_employment_status", it.user_account_lifeStyle_information?.user_lifestyle_employment_status)
                                    }
                                    if (it.user_account_lifeStyle_information?.user_lifestyle_living_situation == null){
                                        lifestyleObject.put("user_lifestyle_living_situation", "None")
                                    } else{
                                        lifestyleObject.put("user_lifestyle_living_situation", it.user_account_lifeStyle_information?.user_lifestyle_living_situation)
                                    }

                                    //User Background Information Start
                                    val backgroundObject = JSONObject()
                                    // Seven background fields follow the same null-to-"None" rule,
                                    // so the nested object always has all keys for getData.
                                    if (it.user_account_background_information?.user_background_nationality == null){
                                        backgroundObject.put("user_background_nationality", "None")
                                    } else{
                                        backgroundObject.put("user_background_nationality", it.user_account_background_information?.user_background_nationality)
                                    }
                                    if (it.user_account_background_information?.user_background_education == null){
                                        backgroundObject.put("user_background_education", "None")
                                    } else{
                                        backgroundObject.put("user_background_education", it.user_account_background_information?.user_background_education)
                                    }
                                    if (it.user_account_background_information?.user_background_language == null){
                                        backgroundObject.put("user_background_language", "None")
                                    } else{
                                        backgroundObject.put("user_background_language", it.user_account_background_information?.user_background_language)
                                    }
                                    if (it.user_account_background_information?.user_background_english_ability == null){
                                        backgroundObject.put("user_background_english_ability", "None")
                                    } else{
                                        backgroundObject.put("user_background_english_ability", it.user_account_background_information?.user_background_english_ability)
                                    }
                                    if (it.user_account_background_information?.user_background_french_ability == null){
                                        backgroundObject.put("user_background_french_ability", "None")
                                    } else{
                                        backgroundObject.put("user_background_french_ability", it.user_account_background_information?.user_background_french_ability)
                                    }
                                    if (it.user_account_background_information?.user_background_religion == null){
                                        backgroundObject.put("user_background_religion", "None")
                                    } else{
                                        backgroundObject.put("user_background_religion", it.user_account_background_information?.user_background_religion)
                                    }
                                    if (it.user_account_background_information?.user_background_star_sign == null){
                                        backgroundObject.put("user_background_star_sign", "None")
                                    } else{
                                        backgroundObject.put("user_background_star_sign", it.user_account_background_information?.user_background_star_sign)
                                    }
                                    //User Background Information End

                                    //User Location Information Start
                                    val locationObject = JSONObject()
                                    // Only country, state and city are cached for location.
                                    // getData rebuilds UserLocationModel from just these three
                                    // keys.
                                    if (it.user_account_location_information?.user_account_location_country == null){
                                        locationObject.put("user_account_location_country", "None")
                                    } else{
                                        locationObject.put("user_account_location_country", it.user_account_location_information?.user_account_location_country)
                                    }
                                    if (it.user_account_location_information?.user_account_location_state == null){
                                        locationObject.put("user_account_location_state", "None")
                                    } else{
                                        locationObject.put("user_account_location_state", it.user_account_location_information?.user_account_location_state)
                                    }
                                    if (it.user_account_location_information?.user_account_location_city == null){
                                        locationObject.put("user_account_location_city", "None")
                                    } else{
                                        locationObject.put("user_account_location_city", it.user_account_location_information?.user_account_location_city)
                                    }
                                    //User Location Information End

                                    singleObject.put("GalleryInformation", multiPicturesObject)
                                    // These nested key names must match the getJSONObject and
                                    // getJSONArray names in getData exactly. A renamed key makes
                                    // getData throw on the next read.
                                    singleObject.put("UserAppearance", appearanceObject)
                                    singleObject.put("UserLifestyle", lifestyleObject)
                                    singleObject.put("UserBackground", backgroundObject)
                                    singleObject.put("UserLocation", locationObject)
                                    cachedProfiles.put(singleObject)
                                }
                                // The whole array is stored as one string and replaces the earlier
                                // cache. apply updates the in-memory value at once, so the getData
                                // call below already reads the new list.
                                val editor = sharedPrefs.edit()
                                editor.putString("profile", cachedProfiles.toString())
                                editor.apply()
                            }

                            // getData sets cardProfiles to the profiles rebuilt from the cache,
                            // which have empty galleries, and hands them to the adapter. The next
                            // line then replaces cardProfiles with the server list, and the adapter
                            // is cleared of the cached copies, so it gets profiles with their
                            // galleries, once each.
                            getData()
                            cardProfiles = it.value.profile!!


                        // The adapter is refilled from cardProfiles, which now holds the server
                        // list. Example: a reply with 5 profiles leaves 5 cards, whatever getData
                        // added just before.
                        swipeAdapter.clearData()
                        swipeAdapter.addProfiles(cardProfiles)
                        // Both branches show the content and hide the finding panel. They differ
                        // only in that a non-empty cache sets "status" to true in FindingProfiles.
                        val storedProfilesString = sharedPrefs.getString("profile", "[]")
                        val profilesArray = JSONArray(storedProfilesString)
                        if (profilesArray.length() > 0){
                            linearSearch.visibility  = View.GONE
                            content.visibility = View.VISIBLE
                            editorFinding.putBoolean("status", true)
                            editorFinding.apply()
                        } else{
                            linearSearch.visibility  = View.GONE
                            content.visibility = View.VISIBLE
                        }
                    }

                }

                is Resource.Failure -> {
                }

            }
        }
        // connect is only called when the socket is not yet connected, so making the view again
        // reuses the existing connection.
        if (!socket.connected()) {
            socket.connect()
        }
        // Logging
        transferInitListener = Emitter.Listener {
            // Socket callbacks come on the socket's own thread. activity is null once the fragment
            // is detached, and then the log line is skipped.
            activity?.runOnUiThread {
                Log.d(TAG, "onViewCreated: transfer_init")
            }
        }
        // The listener object is kept in a field so off in onDestroyView removes this one and no
        // other.
        socket.on("transfer_init", transferInitListener)

        connectedListener = Emitter.Listener {
            // GoOnlineTask is passed to runOnUiThread, so it runs as a Runnable on the main thread
            // each time the "connected" event arrives, if the fragment is still attached.
            activity?.runOnUiThread(GoOnlineTask(this))
        }
        // Registered on every onViewCreated and removed on every onDestroyView, so each view has
        // at most one copy of each listener on the socket.
        socket.on("connected", connectedListener)

        // Messages
        chatHistoryListener = Emitter.Listener { args ->
            activity?.runOnUiThread {
                // The first argument must be a JSON array of chat objects. Anything else makes the
                // JSONArray constructor throw inside the UI runnable.
                val data = JSONArray(args[0].toString())
                val response = ArrayList<AllChats>()
                // An empty history saves nothing, so both the stored "chats" string and the chats
                // passed to InsertChatsTask stay as they were.
                if (data.length() > 0)
                {
                    for (i in 0 until data.length())
                    {
                        // Each element is turned into a string and parsed again into its own
                        // JSONObject before its fields are read.
                        val chatObject = JSONObject(data.get(i).toString())

                        // A new AllChats is appended and then filled through
                        // response[response.size - 1], always the element just added.
                        response.add(AllChats(""))
                        response[response.size - 1].id = chatObject.getString("id")
                        response[response.size - 1].user_account_information_Id = chatObject.getString("user_account_information_Id")
                        response[response.size - 1].user_chat_title_information = chatObject.getString("user_chat_title_information")
                        response[response.size - 1].user_chat_information_created_at = chatObject.getString("user_chat_information_created_at")
                        // getString and getBoolean throw if a key is missing. That stops the whole
                        // handler, so no chat from this payload is stored.
                        response[response.size - 1].user_chat_information_is_deleted = chatObject.getBoolean("user_chat_information_is_deleted")

                        val messagesArray = JSONArray(chatObject.getJSONArray("user_message_information").toString())
                        // The other party is taken from the first message. If it was sent to this
                        // user, the sender is the match; if not, the recipient is. Example: with
                        // UserId "A" and the first message going from "B" to "A", the match id is
                        // "B" and the name is B's first and last name joined by a space.
                        if (messagesArray.length() > 0) {
                            val firstMessageToId = JSONObject(messagesArray.get(0).toString()).getString("user_chat_message_information_to_Id")
                            if (firstMessageToId == sharedPreferences.getString("UserId","")) {
                                response[response.size - 1].match_account_information_Id = JSONObject(messagesArray.get(0).toString()).getString("user_chat_message_information_from_Id")
                                response[response.size - 1].match_account_first_name = JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_first_name") + " " + JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                                response[response.size - 1].match_account_profile_picture = JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")
                            } else {
                                response[response.size - 1].match_account_information_Id = JSONObject(messagesArray.get(0).toString()).getString("user_chat_message_information_to_Id")
                                response[response.size - 1].match_account_first_name = JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_first_name") + " " + JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                                response[response.size - 1].match_account_profile_picture = JSONObject(messagesArray.get(0).toString()).getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")
                            }
                        }
                        // A fresh list for each chat, so messages from one chat never reach
                        // another.
                        response[response.size - 1].user_message_information = arrayListOf()

                        var unreadMessages = 0
                        // Every message is copied field by field into a new UserMessageInformation
                        // appended at the end of the chat's list.
                        for (j in 0 until messagesArray.length()) {
                            val singleMessage = JSONObject(messagesArray.get(j).toString())
                            response[response.size - 1].user_message_information?.add(UserMessageInformation())
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].id = singleMessage.getString("id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_Id = singleMessage.getString("user_chat_message_information_Id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to_Id = singleMessage.getString("user_chat_message_information_to_Id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_content_information = singleMessage.getString("user_message_content_information")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_read_for_recipient = singleMessage.getBoolean("user_message_information_read_for_recipient")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_read_for_sender = singleMessage.getBoolean("user_message_information_read_for_sender")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_created_at = singleMessage.getString("user_message_information_created_at")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_device_created_at = singleMessage.getString("user_message_information_device_created_at")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from_Id = singleMessage.getString("user_chat_message_information_from_Id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_deleted_at = singleMessage.getString("user_message_information_deleted_at")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_is_deleted = singleMessage.getBoolean("user_message_information_is_deleted")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_message_information_is_deleted_for_all = singleMessage.getBoolean("user_message_information_is_deleted_for_all")

                            // A message counts as unread only if someone other than this user sent
                            // it and it is not yet read by its recipient. Example: three messages,
                            // two from the other side of which one is read, gives 1.
                            if (singleMessage.getString("user_chat_message_information_from_Id") != sharedPreferences.getString("UserId","")) {

                                if (!singleMessage.getBoolean("user_message_information_read_for_recipient")) {
                                    unreadMessages++
                                }
                            }

                            // Both the sender and the recipient are built as
                            // UserChatMessageInformationFrom, each with id, names and picture URL
                            // from the matching nested object.
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from = UserChatMessageInformationFrom()
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from?.id = singleMessage.getJSONObject("user_chat_message_information_from").getString("id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from?.user_account_first_name = singleMessage.getJSONObject("user_chat_message_information_from").getString("user_account_first_name")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from?.user_account_last_name = singleMessage.getJSONObject("user_chat_message_information_from").getString("user_account_last_name")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_from?.user_account_profile_picture_url = singleMessage.getJSONObject("user_chat_message_information_from").getString("user_account_profile_picture_url")

                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to = UserChatMessageInformationFrom()
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to?.id = singleMessage.getJSONObject("user_chat_message_information_to").getString("id")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to?.user_account_first_name = singleMessage.getJSONObject("user_chat_message_information_to").getString("user_account_first_name")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to?.user_account_last_name = singleMessage.getJSONObject("user_chat_message_information_to").getString("user_account_last_name")
                            response[response.size - 1].user_message_information!![response[response.size - 1].user_message_information!!.size - 1].user_chat_message_information_to?.user_account_profile_picture_url = singleMessage.getJSONObject("user_chat_message_information_to").getString("user_account_profile_picture_url")
                        }

                        // The count is kept on the chat after all its messages have been scanned.
                        response[response.size - 1].unread_messages = unreadMessages
                        // activity is null when the fragment left between the event and this
                        // run; the chats then still reach Room below.
                        val prefs = activity?.getSharedPreferences("ChatsHistory", Context.MODE_PRIVATE)
                        // The raw payload string, not the parsed list, goes under "chats". It is
                        // written once per chat, each time with the same value.
                        val editor = prefs?.edit()
                        editor?.putString("chats", args[0].toString())
                        editor?.apply()
                    }
                    // The chats are saved to Room on the IO dispatcher, off the UI thread.
                    CoroutineScope(Dispatchers.IO).launch {
                       // InsertChatsTask is given the fragment and the full parsed list. It is
                       // invoked as a function inside the IO coroutine, after every chat in the
                       // payload has been parsed.
                       InsertChatsTask(this@HomeScreen, response)()
                    }

                }
            }
        }
        socket.on("chat_history", chatHistoryListener)


    }

    /**
     * Rebuilds profile models from the cached JSON, then hands them, or cardProfiles when the cache
     * is empty, to the adapter. It reads keys with getString, getInt and getBoolean, so it depends
     * on the cache writer storing every key. Values stored as "None" come back as the string
     * "None", not as null.
     */
    private fun getData()
    {
        // The cache is read again here, so a call from the observer sees the list just written.
        val storedProfilesString = sharedPrefs.getString("profile", "[]")
        val storedProfiles = JSONArray(storedProfilesString)
        Log.i(TAG, "getData: initial profiles $storedProfiles")
        val initialProfiles = arrayListOf<SingleProfileModel>()


        if (storedProfiles.length() > 0) {


            // Loop through stored profiles
            for (i in 0 until storedProfiles.length()) {
                val profile = storedProfiles.getJSONObject(i)
                // Each cached object gives one new model. Only the fields set below come from the
                // cache.
                val mappedProfile = SingleProfileModel(1, "1")

                // Map properties from the original profile to the mapped profile
                mappedProfile.id = profile.getString("id")
                mappedProfile.user_account_first_name = profile.getString("user_account_first_name")
                mappedProfile.user_account_last_name = profile.getString("user_account_last_name")
                mappedProfile.user_account_profile_picture_url = profile.getString("user_account_profile_picture_url")
                // getInt works here because the writer stores 0, not "None", when status is null.
                mappedProfile.status = profile.getInt("status")
                mappedProfile.user_account_date_of_birth = profile.getString("user_account_date_of_birth")
                mappedProfile.user_account_email_address = profile.getString("user_account_email_address")
                mappedProfile.user_account_gender = profile.getString("user_account_gender")
                // getBoolean needs a real boolean. The writer puts user_account_is_online directly
                // and uses false when show_gender is null.
                mappedProfile.user_account_is_online = profile.getBoolean("user_account_is_online")
                mappedProfile.user_account_more_about_gender = profile.getString("user_account_more_about_gender")
                mappedProfile.user_account_phone_number = profile.getString("user_account_phone_number")
                mappedProfile.user_account_physical_address = profile.getString("user_account_physical_address")
                mappedProfile.user_account_user_name = profile.getString("user_account_user_name")
                mappedProfile.user_account_show_gender = profile.getBoolean("user_account_show_gender")

                // Further map other properties by navigating through the hierarchy of objects
                val backgroundInfo = profile.getJSONObject("UserBackground")
                val mappedBackgroundInfo = UserBackgroundModel()
                mappedBackgroundInfo.user_background_french_ability = backgroundInfo.getString("user_background_french_ability")
                mappedBackgroundInfo.user_background_education = backgroundInfo.getString("user_background_education")
                mappedBackgroundInfo.user_background_nationality = backgroundInfo.getString("user_background_nationality")
                mappedBackgroundInfo.user_background_language = backgroundInfo.getString("user_background_language")
                mappedBackgroundInfo.user_background_english_ability = backgroundInfo.getString("user_background_english_ability")
                mappedBackgroundInfo.user_background_religion = backgroundInfo.getString("user_background_religion")
                mappedBackgroundInfo.user_background_star_sign = backgroundInfo.getString("user_background_star_sign")
                // The nested models are always created, never null, even when every value in them
                // is the string "None".
                mappedProfile.user_account_background_information = mappedBackgroundInfo

                // Repeat similar mappings for other nested objects
                val locationInfo = profile.getJSONObject("UserLocation")
                val mappedLocationInfo = UserLocationModel()
                mappedLocationInfo.user_account_location_city = locationInfo.getString("user_account_location_city")
                mappedLocationInfo.user_account_location_country = locationInfo.getString("user_account_location_country")
                mappedLocationInfo.user_account_location_state = locationInfo.getString("user_account_location_state")
                mappedProfile.user_account_location_information = mappedLocationInfo

                val lifestyleInfo = profile.getJSONObject("UserLifestyle")
                val mappedLifestyleInfo = UserLifeStyleModel()
                mappedLifestyleInfo.user_lifestyle_drinking = lifestyleInfo.getString("user_lifestyle_drinking")
                mappedLifestyleInfo.user_lifestyle_employment_status = lifestyleInfo.getString("user_lifestyle_employment_status")
                mappedLifestyleInfo.user_lifestyle_have_children = lifestyleInfo.getString("user_lifestyle_have_children")
                mappedLifestyleInfo.user_lifestyle_have_pets = lifestyleInfo.getString("user_lifestyle_have_pets")
                mappedLifestyleInfo.user_lifestyle_living_situation = lifestyleInfo.getString("user_lifestyle_living_situation")
                mappedLifestyleInfo.user_lifestyle_marital_status = lifestyleInfo.getString("user_lifestyle_marital_status")
                mappedLifestyleInfo.user_lifestyle_number_of_children = lifestyleInfo.getString("user_lifestyle_number_of_children")
                mappedLifestyleInfo.user_lifestyle_occupation = lifestyleInfo.getString("user_lifestyle_occupation")
                mappedLifestyleInfo.user_lifestyle_pet_name = lifestyleInfo.getString("user_lifestyle_pet_name")
                mappedLifestyleInfo.user_lifestyle_smoke = lifestyleInfo.getString("user_lifestyle_smoke")
                mappedProfile.user_account_lifeStyle_information = mappedLifestyleInfo

                val appearanceInfo = profile.getJSONObject("UserAppearance")
                val mappedAppearanceInfo = UserAppearanceModel()
                mappedAppearanceInfo.user_appearance_body_type = appearanceInfo.getString("user_appearance_body_type")
                mappedAppearanceInfo.user_appearance_body_art = appearanceInfo.getString("user_appearance_body_art")
                mappedAppearanceInfo.user_appearance_ethnicity = appearanceInfo.getString("user_appearance_ethnicity")
                mappedAppearanceInfo.user_appearance_consideration = appearanceInfo.getString("user_appearance_consideration")
                mappedAppearanceInfo.user_appearance_eye_color = appearanceInfo.getString("user_appearance_eye_color")
                mappedAppearanceInfo.user_appearance_hair_color = appearanceInfo.getString("user_appearance_hair_color")
                mappedAppearanceInfo.user_appearance_height = appearanceInfo.getString("user_appearance_height")
                mappedAppearanceInfo.user_appearance_weight = appearanceInfo.getString("user_appearance_weight")
                mappedProfile.user_account_appearance_information = mappedAppearanceInfo

                val galleryInformationArray = profile.getJSONArray("GalleryInformation")
                val mappedGalleryInformationArray = ArrayList<UserAccountGalleryInformation>()

                // Gallery entries are not restored from the cache; an empty list is set either way
                if (galleryInformationArray.length() > 0) {
                    mappedProfile.userAccountGalleryInformation = mappedGalleryInformationArray
                } else {
                    mappedProfile.userAccountGalleryInformation = mappedGalleryInformationArray
                }



                // Add the mapped profile to the list of initial profiles
                initialProfiles.add(mappedProfile)
            }
        }
        // A non-empty cache replaces cardProfiles, so card positions index the cached list from
        // here on.
        if (initialProfiles.size > 0) {
            // addProfiles is called before cardProfiles is replaced, so the adapter and the list
            // get the same profiles in the same order.
            cardMaterial.visibility = View.VISIBLE
            swipeAdapter.addProfiles(initialProfiles)
            cardProfiles = initialProfiles
            // Initialize card stack view, layout manager, and button listeners
            cardStackView.adapter = swipeAdapter
            cardStackView.layoutManager = swipeLayoutManager
            // setupButton sets the click listeners and the layout settings again.
            // setOnClickListener replaces the earlier listener, so repeated calls do not stack
            // handlers.
            setupButton()

        } else {
            // No cached profiles: show the current list
            cardMaterial.visibility = View.VISIBLE
            // With no cache, cardProfiles is whatever list was set last. On the first load that is
            // empty, and the stack shows no cards.
            swipeAdapter.addProfiles(cardProfiles)
            // Initialize card stack view, layout manager, and button listeners
            cardStackView.adapter = swipeAdapter
            cardStackView.layoutManager = swipeLayoutManager
            setupButton()
        }

        // The cache is read a third time to set the panels. Both branches hide the finding panel
        // and show the content, and only a non-empty cache writes status true.
        val storedProfilesString2 = sharedPrefs.getString("profile", "[]")
        val profilesArray = JSONArray(storedProfilesString2)
        if (profilesArray.length() > 0){
            linearSearch.visibility  = View.GONE
            content.visibility = View.VISIBLE
            // FindingProfiles "status" is only ever set to true by this class; it is never reset
            // to false here.
            editorFinding.putBoolean("status", true)
            editorFinding.apply()
        } else{
            linearSearch.visibility  = View.GONE
            content.visibility = View.VISIBLE
        }
        Log.i(TAG, "getData: Profiles $storedProfiles")
    }

    /**
     * Only Left and Right are handled. initializeSwipeView limits swipe directions to
     * Direction.HORIZONTAL, so those are the ones the stack produces.
     */
    override fun onCardSwiped(direction: Direction) {
        if (direction == Direction.Right) {
            val model = SwipeModel().apply {
                user_account_information_swipe_right = true
            }
            // pos is set by onCardDisappeared for the card that just left the top. It must be set
            // before a swipe is reported, or the !! throws. cardProfiles must also still hold that
            // index, or the lookup throws.
            swipeViewModel.swipeAccount(cardProfiles[pos!!].id!!, model)
        } else if (direction == Direction.Left) {
            // A left swipe is sent to the same endpoint as a right swipe, with the flag set to
            // false.
            val model = SwipeModel().apply {
                user_account_information_swipe_right = false
            }
            swipeViewModel.swipeAccount(cardProfiles[pos!!].id!!, model)
        }
    }

    override fun onCardAppeared(view: View?, position: Int) {
        // The recorded position is not used by the swipe or empty-state logic.
        currPos = position
    }

    override fun onCardDisappeared(view: View?, position: Int) {
        // Example: with 4 cards, position 3 disappearing is the last one, so the empty panel shows
        // and the card container hides.
        pos = position
        if (cardProfiles.size - 1 == position) {
            linEmpty.visibility = View.VISIBLE
            cardMaterial.visibility = View.GONE
         }
    }

    /**
     * Canceled drags, drag progress and rewinds need no handling. The rewind button asks for a new
     * profile list instead of calling the stack's rewind.
     */
    override fun onCardCanceled() {  }

    override fun onCardDragging(direction: Direction?, ratio: Float) { }

    override fun onCardRewound() { }

    private fun setupButton() {
        // A button swipe first sets the animation's direction, duration and interpolator, then
        // calls swipe(). The setting stays on the layout manager until the other button sets its
        // own.
        swipe_left_button.setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            swipeLayoutManager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }

        // Same as the left button but toward the right, so it ends in onCardSwiped with
        // Direction.Right.
        swipe_right_button.setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            swipeLayoutManager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }

        rewind.setOnClickListener {
            // This is the only call to getProfiles in this class. The reply reaches the observer
            // registered in onViewCreated, which rewrites the cache and refills the cards.
            accountsProfilesViewModel.getProfiles()
        }

        // The layout is configured each time the buttons are set up, that is, after every getData
        // call.
        initializeSwipeView()
    }

    private fun initializeSwipeView() {
        // Three cards show at once, each lower one offset by a translation interval of 8 and
        // scaled by 0.95. A drag past a ratio of 0.3 completes a swipe, and cards tilt at most 20
        // degrees.
        swipeLayoutManager.setStackFrom(StackFrom.None)
        swipeLayoutManager.setVisibleCount(3)
        swipeLayoutManager.setTranslationInterval(8.0f)
        swipeLayoutManager.setScaleInterval(0.95f)
        swipeLayoutManager.setSwipeThreshold(0.3f)
        swipeLayoutManager.setMaxDegree(20.0f)
        swipeLayoutManager.setDirections(Direction.HORIZONTAL)
        swipeLayoutManager.setCanScrollHorizontal(true)
        swipeLayoutManager.setCanScrollVertical(true)
        // AutomaticAndManual allows both button-driven swipe() calls and finger drags.
        swipeLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        swipeLayoutManager.setOverlayInterpolator(LinearInterpolator())

        // The manager and adapter are set again after configuration, so the new settings apply to
        // the stack that is shown.
        cardStackView.layoutManager = swipeLayoutManager
        cardStackView.adapter = swipeAdapter
    }

    /**
     * Only this view's three listeners are removed. The socket itself stays connected for other
     * screens. The listener fields are assigned in onViewCreated, so off needs that method to have
     * reached the socket part.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        socket.off("transfer_init", transferInitListener)
        socket.off("connected", connectedListener)
        socket.off("chat_history", chatHistoryListener)
    }

    /**
     * Nothing is released here beyond what super does. The socket and the view models need no work
     * at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
