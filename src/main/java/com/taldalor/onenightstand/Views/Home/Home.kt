/*
 * Hosts the home navigation graph in one activity and implements five listener interfaces, each of
 * which moves the NavController to a fixed destination. On creation it reads the saved token from
 * the "User" preferences and fires a user-details request. A successful reply copies the profile
 * fields back into the same preferences, while navigation starts at homeHostScreen. Data passes
 * between screens through SharedPreferences: selectedMessage serializes the chosen chat into
 * "SelectedChat" before opening the chat destination, and two of the profile callbacks first check
 * "SwipeInformation". navController must be set in onCreate before any callback runs, and logOut
 * wipes the "User" file.
 */
package com.taldalor.onenightstand.Views.Home

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHost
import androidx.navigation.fragment.NavHostFragment

import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Personality.UserPersonalityDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.Home.Interfaces.HomeInterface
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.LikedInterface
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.MatchesInterface
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.SwipeInterface
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

class Home : AppCompatActivity(), HomeInterface, MatchesInterface, SwipeInterface,
    MessageInterface, LikedInterface {
    private lateinit var navHost: NavHost
    private lateinit var navController: NavController
    /**
     * Read once in onCreate from the "User" preferences, with empty text as the default when no
     * token is stored.
     */
    private var token: String? = ""
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var personalityUserViewModel: UserPersonalityDetailsViewModel
    private lateinit var loggedUserViewModel: LoginUserDetailsViewModel
    /**
     * Created only inside getUserInformation, just before the request is sent; both observer
     * branches dismiss it, so it has to exist before any response is delivered.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var userFactory: ViewModelsFactory

    private val TAG = "getUserInformation"
    /**
     * Order matters here: the token is read before getUserInformation, which hands it to the
     * service builder, and navController is assigned before any callback can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The same "User" file is read here for the token, rewritten with profile fields by the
        // details observer, and cleared by logOut.
        sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE)
        token = sharedPreferences.getString("token", "")

        // Wires up the service, view model and observer and sends the request; the answer arrives
        // later, so the navigation setup below does not wait on the network.
        getUserInformation()


        // The NavHostFragment inside homeContainerView supplies the controller that every
        // navigation callback below relies on; until this runs, navController is an uninitialized
        // lateinit.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.homeContainerView) as NavHostFragment
        navHost = navHostFragment
        navController = navHostFragment.navController
        // Starts at homeHostScreen, the same destination that goToHome and goToDashboard return
        // to.
        navController.navigate(R.id.homeHostScreen)

    }


    //navigate / match profile
    override fun selectedMatch() {
        // Matches and swipes both open the same viewProfile destination, once a profile was stored.
        if (getSharedPreferences("SwipeInformation", MODE_PRIVATE).contains("User")) navController.navigate(R.id.viewProfile)
    }

    //navigate / match profile
    override fun selectedSwipe() {
        // Unlike selectedMatch and selectedLike, this opens viewProfile without checking for a
        // "User" entry in "SwipeInformation".
        navController.navigate(R.id.viewProfile)
    }

    /**
     * Same guard as selectedMatch: without a "User" key in "SwipeInformation", the call does
     * nothing.
     */
    override fun selectedLike() {
        if (getSharedPreferences("SwipeInformation", MODE_PRIVATE).contains("User")) navController.navigate(R.id.viewProfile)
    }

    /**
     * Flattens the chosen chat into a JSON string under key "chat" in the "SelectedChat"
     * preferences, then opens chatFragment. The object holds eight chat fields plus a
     * user_message_information array of ten-key message objects, so a chat with two messages
     * yields an array of two objects. The preference is written before navigating, so the value is
     * already in place when the destination opens.
     */
    override fun selectedMessage(chat: AllChats) {
        Log.i(TAG, "selectedMessage: $chat")

        // Each key copies the matching AllChats or message property name one to one.
        val chatObj = JSONObject()
        chatObj.put("id", chat.id)
        chatObj.put("user_account_information_Id", chat.user_account_information_Id)
        chatObj.put("match_account_information_Id", chat.match_account_information_Id)
        chatObj.put("user_chat_title_information", chat.user_chat_title_information)
        chatObj.put(
            "user_chat_information_created_at",
            chat.user_chat_information_created_at
        )
        chatObj.put(
            "user_chat_information_is_deleted",
            chat.user_chat_information_is_deleted
        )
        chatObj.put("match_account_first_name", chat.match_account_first_name)
        chatObj.put("match_account_profile_picture", chat.match_account_profile_picture)

        val messageArray = JSONArray()

        // Requires a non-null message list; a null one throws here before anything is stored or
        // any navigation happens.
        val userMsgInfo = chat.user_message_information!!

        // An empty list skips the loop and leaves the array empty, so the stored chat still
        // carries user_message_information as an empty JSON array.
        if (userMsgInfo.size > 0) {
            for (i in 0 until userMsgInfo.size) {
                val messageObj = JSONObject()
                messageObj.put("id", userMsgInfo[i].id)
                messageObj.put(
                    "user_chat_message_information_Id",
                    userMsgInfo[i].user_chat_message_information_Id
                )
                messageObj.put(
                    "user_chat_message_information_to_Id",
                    userMsgInfo[i].user_chat_message_information_to_Id
                )
                messageObj.put(
                    "user_message_content_information",
                    userMsgInfo[i].user_message_content_information
                )
                messageObj.put(
                    "user_message_information_created_at",
                    userMsgInfo[i].user_message_information_created_at
                )
                messageObj.put(
                    "user_message_information_device_created_at",
                    userMsgInfo[i].user_message_information_device_created_at
                )
                messageObj.put(
                    "user_chat_message_information_from_Id",
                    userMsgInfo[i].user_chat_message_information_from_Id
                )
                messageObj.put(
                    "user_message_information_deleted_at",
                    userMsgInfo[i].user_message_information_deleted_at
                )
                messageObj.put(
                    "user_message_information_is_deleted",
                    userMsgInfo[i].user_message_information_is_deleted
                )
                messageObj.put(
                    "user_message_information_is_deleted_for_all",
                    userMsgInfo[i].user_message_information_is_deleted_for_all
                )

                messageArray.put(messageObj)
            }
        }

        chatObj.put("user_message_information", messageArray)


        val chatPreference = getSharedPreferences("SelectedChat", MODE_PRIVATE)
        val editor = chatPreference.edit()
        editor.putString("chat", chatObj.toString())
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the new string replaces any earlier selected chat.
        editor.apply()

        Log.i(TAG, "selectedMessage: $chatObj")

        navController.navigate(R.id.chatFragment)
    }

    /**
     * goToHome and goToDashboard lead to the same destination.
     */
    override fun goToHome() {
        navController.navigate(R.id.homeHostScreen)
    }

    /**
     * Starts AuthActivity, finishes this activity, then clears every key in the "User" preferences
     * opened in onCreate, including the token and the cached profile. The "SwipeInformation" and
     * "SelectedChat" files are left as they are.
     */
    override fun logOut() {
        val intent = Intent(this, AuthActivity::class.java)
        startActivity(intent)

        //initiate shared preference and it editor
        finish()
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()

    }

    override fun goToProfile() {
        navController.navigate(R.id.myProfile)
    }

    override fun goToDashboard() {
        navController.navigate(R.id.homeHostScreen)
    }

    override fun goToReportAbuse() {
        navController.navigate(R.id.reportAbuse)
    }

    override fun goToReportReason() {
        navController.navigate(R.id.reportReason)
    }

    override fun goToReportMessage() {
        navController.navigate(R.id.reportMessage)
    }


    /**
     * Builds the token-authenticated user details service, repository and view model, observes
     * the details response and sends the request behind a progress dialog. Only a successful
     * response with status 200 is copied field by field into the "User" preferences.
     */
    private fun getUserInformation() {

        // The token read in onCreate goes to the service builder together with the details
        // contract; a null token throws at the !! here.
        val tokenServices = TokenApiService()
        //initialize the instance of my profile user api
        val base = tokenServices.getRetrofit(
            UserDetailsInterface::class.java,
            token!!
        )

        //get the and pass in the base
        val userDetailsRepository: BaseRepository = EmailUserDetailsRepository(base)

        //connect the repo to view models factory
        userFactory = ViewModelsFactory(userDetailsRepository)

        //Use view model to for the userDetails viewModel
        loggedUserViewModel =
            ViewModelProvider(this, userFactory).get(LoginUserDetailsViewModel::class.java)

        //Create an instance of my profile observer
        loggedUserViewModel.detailsResponse.observe(this) {
            // The observer is bound to this activity's lifecycle. A value that is neither Success
            // nor Failure falls through without any action and leaves the dialog showing.
            when (it) {


                is Resource.Success -> {
                    // Dismissed first, so the dialog closes whatever status comes back.
                    progressDialog.dismiss()
                    // A Success whose status is null or anything other than 200 only closes the
                    // dialog; nothing is written to the preferences.
                    val status: Int? = it.value.status

                    if (status != null && status == 200) {

                        //Google Shared Pref
                        val preference =
                            this.getSharedPreferences("User", Context.MODE_PRIVATE)

                        //initiate shared preference and it editor
                        val editor = preference.edit()

                        val loggedDetailsResponse = it.value

                        // Only username, email and phone get placeholder text when null. Every
                        // other null field, and each key of a missing location, appearance,
                        // lifestyle or background object, is stored as empty text.
                        if (loggedDetailsResponse.userAccountUserName == null) {
                            editor.putString(
                                "username",
                                "Nickname Unset"
                            )
                        } else {
                            editor.putString(
                                "username",
                                loggedDetailsResponse.userAccountUserName.orEmpty()
                            )
                        }

                        editor.putString(
                            "firstname",
                            loggedDetailsResponse.userAccountFirstName.orEmpty()
                        )
                        editor.putString(
                            "lastname",
                            loggedDetailsResponse.userAccountLastName.orEmpty()
                        )

                        if (loggedDetailsResponse.userAccountEmailAddress == null) {
                            editor.putString(
                                "email",
                                "Email address Unset"
                            )
                        } else {
                            editor.putString(
                                "email",
                                loggedDetailsResponse.userAccountEmailAddress.orEmpty()
                            )
                        }

                        editor.putString(
                            "user_account_profile_picture_url",
                            loggedDetailsResponse.userAccountProfilePictureUrl.orEmpty()
                        )

                        if (loggedDetailsResponse.userAccountPhoneNumber == null) {
                            editor.putString(
                                "phone",
                                "Phone number Unset"
                            )
                        } else {
                            editor.putString(
                                "phone",
                                loggedDetailsResponse.userAccountPhoneNumber.orEmpty()
                            )
                        }

                        editor.putString(
                            "gender",
                            loggedDetailsResponse.userAccountGender.orEmpty()
                        )

                        // Keeps only the calendar day of the creation time, as a four-digit year,
                        // month and day joined by hyphens, using the device's default locale and
                        // time zone. A null creation time throws at the !! inside the observer,
                        // before editor.apply runs.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        editor.putString(
                            "dateCreated",
                            sdf.format(Date(loggedDetailsResponse.userAccountInformationCreated_at!!.time))
                                .toString()
                        )


                        //POPULATE EVERY LOCATION DETAILS FROM LOGGED USER INFORMATION
                        editor.putString(
                            "country",
                            loggedDetailsResponse.user_account_location_information?.user_account_location_country.orEmpty()
                        )
                        editor.putString(
                            "state",
                            loggedDetailsResponse.user_account_location_information?.user_account_location_state.orEmpty()
                        )
                        editor.putString(
                            "city",
                            loggedDetailsResponse.user_account_location_information?.user_account_location_city.orEmpty()
                        )


                        //POPULATE EVERY APPEARANCE DETAILS FROM LOGGED USER INFORMATION
                        editor.putString(
                            "hair_color",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_hair_color.orEmpty()
                        )
                        // Appearance keys use shorter local names, e.g. consideration is saved as
                        // "appearance".
                        editor.putString(
                            "eye_color",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_eye_color.orEmpty()
                        )
                        editor.putString(
                            "height",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_height.orEmpty()
                        )

                        editor.putString(
                            "weight",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_weight.orEmpty()
                        )
                        editor.putString(
                            "body_type",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_body_type.orEmpty()
                        )
                        editor.putString(
                            "body_art",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_body_art.orEmpty()
                        )
                        editor.putString(
                            "appearance",
                            loggedDetailsResponse.user_account_appearance_information?.user_appearance_consideration.orEmpty()
                        )


                        //POPULATE EVERY LIFESTYLE DETAILS FROM LOGGED USER INFORMATION
                        editor.putString(
                            "drinking",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_drinking.orEmpty()
                        )
                        editor.putString(
                            "smoking",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_smoke.orEmpty()
                        )
                        editor.putString(
                            "marital",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_marital_status.orEmpty()
                        )
                        editor.putString(
                            "children",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_have_children.orEmpty()
                        )
                        editor.putString(
                            "pets",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_have_pets.orEmpty()
                        )
                        editor.putString(
                            "occupation",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_occupation.orEmpty()
                        )
                        editor.putString(
                            "employment",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_employment_status.orEmpty()
                        )
                        editor.putString(
                            "living",
                            loggedDetailsResponse.user_account_lifeStyle_information?.user_lifestyle_living_situation.orEmpty()
                        )


                        //POPULATE EVERY BACKGROUND DETAILS FROM LOGGED USER INFORMATION
                        editor.putString(
                            "nationality",
                            loggedDetailsResponse.user_account_background_information?.user_background_nationality.orEmpty()
                        )
                        editor.putString(
                            "education",
                            loggedDetailsResponse.user_account_background_information?.user_background_education.orEmpty()
                        )
                        editor.putString(
                            "language",
                            loggedDetailsResponse.user_account_background_information?.user_background_language.orEmpty()
                        )
                        editor.putString(
                            "english",
                            loggedDetailsResponse.user_account_background_information?.user_background_english_ability.orEmpty()
                        )
                        editor.putString(
                            "french",
                            loggedDetailsResponse.user_account_background_information?.user_background_french_ability.orEmpty()
                        )
                        editor.putString(
                            "religion",
                            loggedDetailsResponse.user_account_background_information?.user_background_religion.orEmpty()
                        )
                        editor.putString(
                            "star_sign",
                            loggedDetailsResponse.user_account_background_information?.user_background_star_sign.orEmpty()
                        )

                        // Every put above lands in one apply, so a reader sees either the old
                        // cached profile or the whole new one, never a half-written mix.
                        editor.apply()


                    }

                }

                is Resource.Failure -> {
                    //Remove the progress dialog
                    progressDialog.dismiss()
                    // A failed request only logs the error body; profile values stored by earlier
                    // successful runs stay as they were.
                    Log.i(
                        TAG,
                        "getUserInformation: ${it.errorBody}"
                    )

                }
            }
        }
        // Built after the observer is registered but before the request starts, because both
        // observer branches dismiss it.
        progressDialog = ProgressDialog(this)
        progressDialog.show()
        // Calling setContentView after show replaces the dialog's body with the verifying layout.
        progressDialog.setContentView(R.layout.verifying_layout)
        // Sends the details request through the view model; its outcome comes back only through
        // detailsResponse.
        loggedUserViewModel.getUserDetails()
    }

    /**
     * finishAffinity closes this activity and every activity below it in the current task that
     * shares its affinity.
     */
    override fun exitApplication() {
        finishAffinity()
    }
}
