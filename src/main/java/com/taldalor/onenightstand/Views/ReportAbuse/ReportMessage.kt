/*
 * Shows the messages of the chat selected earlier so the user can report that chat's match
 * account, then sends the report. onCreate builds a token-authenticated AccountReportedViewModel
 * from the "User" preferences. onViewCreated parses the chat JSON held in the "SelectedChat"
 * preferences and keeps only the other participant's messages for ReportAdapter. It then observes
 * the report result. The report button sends an AccountReportedModel filled from the "Reason"
 * preferences for the stored match id. The cancel link goes back through the host's
 * MessageInterface, which onAttach requires.
 */
package com.taldalor.onenightstand.Views.ReportAbuse

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.ChatModels.AccountReportedModel
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Reported.AccountReportedRepository
import com.taldalor.onenightstand.Viewmodels.ReportAccount.AccountReportedViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.taldalor.onenightstand.Views.ReportAbuse.Adapters.ReportAdapter
import com.taldalor.onenightstand.Views.ReportAbuse.Interfaces.AccountReportInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class ReportMessage : Fragment() {

    private lateinit var btn: MaterialButton
    private lateinit var cancel: MaterialTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var reportAdapter: ReportAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var accountReportedViewModel: AccountReportedViewModel
    private lateinit var factory: ViewModelsFactory
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences
    private lateinit var sharedPreferencesReason: SharedPreferences
    private lateinit var sharedPreferencesUser: SharedPreferences
    /**
     * Filled in onViewCreated with only the messages whose sender differs from the stored UserId,
     * then handed to reportAdapter.
     */
    private val reportableMessages = ArrayList<UserMessageInformation>()
    private lateinit var relHide: RelativeLayout
    private lateinit var relShow: RelativeLayout
    /**
     * Read once in onCreate from the "User" preferences and passed with !! into the Retrofit
     * client, so a stored null would throw there.
     */
    private var token: String? = ""
    private lateinit var messageInterface: MessageInterface
    private lateinit var progressDialog: ProgressDialog
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * The chat's match_account_information_Id, set in onViewCreated and used by reportUser as the
     * account being reported.
     */
    private var id = ""


    /**
     * Each cast needs an attached activity, since a null activity makes the as SharedPreferences
     * cast throw. The view model comes from ViewModelProvider with this fragment as owner, so it
     * is kept across configuration changes of the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferencesSelectedChat =
            activity?.getSharedPreferences("SelectedChat", Context.MODE_PRIVATE) as SharedPreferences
        sharedPreferencesReason =
            activity?.getSharedPreferences("Reason", Context.MODE_PRIVATE) as SharedPreferences
        sharedPreferencesUser =
            activity?.getSharedPreferences("User", Context.MODE_PRIVATE) as SharedPreferences
        token = sharedPreferencesUser.getString("token", "")
        // The chain is TokenApiService, then a Retrofit client for AccountReportInterface carrying
        // the token, then AccountReportedRepository, then the factory that ViewModelProvider uses
        // to build AccountReportedViewModel.
        val retrofitService = TokenApiService()
        factory = ViewModelsFactory(
            AccountReportedRepository(
                retrofitService.getRetrofit(
                    AccountReportInterface::class.java,
                    token!!
                )
            )
        )
        accountReportedViewModel = ViewModelProvider(
            this, factory
        )[AccountReportedViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_report_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancel = view.findViewById(R.id.txtCancel)
        btn = view.findViewById(R.id.btnReport)
        recyclerView = view.findViewById(R.id.recyclerMess)
        relHide = view.findViewById(R.id.relHide)
        relShow = view.findViewById(R.id.relShow)
        coordinatorLayout = view.findViewById(R.id.coordinator)
        // Initial state shows relHide with the list hidden. The check on messageArray below
        // overrides the list's visibility, so the list starts hidden only when the chat has no
        // messages.
        relShow.visibility = View.GONE
        relHide.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE


        // The two rows toggle each other. Tapping relHide hides the list, and tapping relShow
        // shows it again.
        relHide.setOnClickListener {
            relHide.visibility = View.GONE
            relShow.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }

        relShow.setOnClickListener {
            relHide.visibility = View.VISIBLE
            relShow.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }




        // The !! on the next line makes a missing or unparsable stored chat fail here, before any
        // list is built.
        val chat = sharedPreferencesSelectedChat.getString("chat", "")?.let { JSONObject(it) }

        id = chat!!.getString("match_account_information_Id")

        // The message array is turned into text and parsed again into a separate JSONArray, and
        // each element is re-parsed the same way at the loop's first line.
        val chatMessage = chat.getJSONArray("user_message_information").toString()

        val messageArray = JSONArray(chatMessage)

        // For example, a chat with 3 messages shows the list, even if all 3 are the user's own and
        // none end up reportable.
        if (messageArray.length() > 0) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }

        // getString and getBoolean throw JSONException when a key is absent, so every message
        // object must carry all nine fields or the view fails to set up.
        for (i in 0 until messageArray.length()) {
            val messageObject = JSONObject(messageArray.get(i).toString())
            val userInformation = UserMessageInformation()
            userInformation.id = messageObject.getString("id")
            userInformation.user_chat_message_information_Id =
                messageObject.getString("user_chat_message_information_Id")
            userInformation.user_chat_message_information_to_Id =
                messageObject.getString("user_chat_message_information_to_Id")
            userInformation.user_message_content_information =
                messageObject.getString("user_message_content_information")
            userInformation.user_message_information_created_at =
                messageObject.getString("user_message_information_created_at")
            userInformation.user_chat_message_information_from_Id =
                messageObject.getString("user_chat_message_information_from_Id")
            userInformation.user_message_information_deleted_at =
                messageObject.getString("user_message_information_deleted_at")

            userInformation.user_message_information_is_deleted =
                messageObject.getBoolean("user_message_information_is_deleted")

            userInformation.user_message_information_is_deleted_for_all =
                messageObject.getBoolean("user_message_information_is_deleted_for_all")

            val from = messageObject.getString("user_chat_message_information_from_Id")

            // Only messages sent by the other participant can be reported
            if (from != sharedPreferencesUser.getString("UserId", "")) {
                reportableMessages.add(userInformation)
            }
        }

        // The row callback is empty, so tapping a message row triggers nothing in this fragment.
        reportAdapter = ReportAdapter(requireContext()) {
        }

        btn.setOnClickListener { reportUser() }

        cancel.setOnClickListener {
            // Goes back to the reason step through the host activity cast in onAttach.
            messageInterface.goToReportReason()
        }

        linearLayoutManager = LinearLayoutManager(requireContext())
        // The filtered list is given to the adapter before it is attached to recyclerView together
        // with a vertical LinearLayoutManager.
        reportAdapter.getMessage(reportableMessages)
        recyclerView.adapter = reportAdapter
        recyclerView.layoutManager = linearLayoutManager



        // Only answers that arrive while this view lives are handled, not one held from before.
        // progressDialog is only assigned in reportUser, so a Success or Failure must follow a
        // report call. Success dismisses the dialog, confirms with a snackbar and navigates to
        // homeHostScreen. Failure only dismisses the dialog, leaving the user here to press report
        // again. Other states are ignored.
        accountReportedViewModel.reportResponse.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    progressDialog.dismiss()
                    val snack: Snackbar =
                        Snackbar.make(coordinatorLayout, "Report submitted successfully", Snackbar.LENGTH_LONG)
                    snack.show()
                    // Navigates by destination id straight to homeHostScreen rather than popping
                    // back through the report steps.
                    findNavController().navigate(R.id.homeHostScreen)
                }

                is Resource.Failure -> {
                    progressDialog.dismiss()
                }

                else -> {

                }
            }
        }

    }

    /**
     * Builds the report from three keys in the "Reason" preferences, each defaulting to an empty
     * string when absent. It then shows a blocking dialog and asks the view model to report id,
     * and the observer in onViewCreated closes the dialog.
     */
    private fun reportUser() {
        val report = AccountReportedModel()
        report.report_reason_information = sharedPreferencesReason.getString("reason", "")
        report.report_reason_more_information = sharedPreferencesReason.getString("more", "")
        report.report_reason_location_information = sharedPreferencesReason.getString("location", "")
        // Each press creates a new dialog and replaces this reference, so the observer dismisses
        // only the most recently shown one.
        progressDialog = ProgressDialog(this@ReportMessage.activity)
        progressDialog.show()
        // The content is swapped for verifying_layout after show(), and the window background is
        // made transparent so only that custom layout is visible.
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        accountReportedViewModel.reportAccount(id, report)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


        // Throws ClassCastException if the host does not implement MessageInterface. The cancel
        // handler depends on this reference being set.
        messageInterface = context as MessageInterface
    }


}
