/*
 * Shows the first screen of the report flow, titled with the matched person's first name read from
 * the selected chat, and hands both buttons back to the host activity. onAttach casts the host to
 * MessageInterface and SwipeInterface, onCreate opens the SelectedChat preferences, and
 * onViewCreated uses all three, so they must run in that lifecycle order. The chat is stored as
 * JSON text under the key chat. Cancel calls selectedSwipe and Next calls goToReportReason; the
 * fragment saves nothing itself.
 */
package com.taldalor.onenightstand.Views.ReportAbuse

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.SwipeInterface
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import java.util.Locale

import org.json.JSONObject

class ReportAbuse : Fragment() {

    private lateinit var btn: MaterialButton
    private lateinit var cancel: MaterialTextView
    private lateinit var txtUser: MaterialTextView
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences
    private lateinit var messageInterface: MessageInterface
    private lateinit var swipeInterface: SwipeInterface

    private val TAG = "ReportAbuse"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if no activity is attached, but onCreate runs after onAttach, so the
        // activity is already set here.
        sharedPreferencesSelectedChat = activity?.getSharedPreferences("SelectedChat", Context.MODE_PRIVATE)!!

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_report_abuse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancel = view.findViewById(R.id.txtCancel)
        btn = view.findViewById(R.id.btnNext)
        txtUser = view.findViewById(R.id.txtUser)

        // Expects a chat to be stored: with nothing saved, the default empty string reaches
        // JSONObject, which throws a JSONException.
        val jsonObject = sharedPreferencesSelectedChat.getString("chat", "")?.let { JSONObject(it) }

        Log.i(TAG, "onViewCreated: ${sharedPreferencesSelectedChat.getString("chat", "")}")

        // The check only guards against jsonObject being null, because org.json getString throws
        // on a missing key rather than returning null.
        if (jsonObject?.getString("match_account_first_name") != null) {
            txtUser.text = "Report ${capitalize(jsonObject.getString("match_account_first_name"))}"
        }

        cancel.setOnClickListener {
            swipeInterface.selectedSwipe()
        }

        btn.setOnClickListener {
            messageInterface.goToReportReason(    )
        }

    }

    /**
     * Trims the text, splits it on runs of whitespace and upper-cases the first letter of each
     * word, so "  anna   marie " becomes "Anna Marie". The rest of each word is left as it is, so
     * "mcDONALD" becomes "McDONALD".
     */
    private fun capitalize(str: String): String {
        return str.trim().split("\\s+".toRegex()).joinToString(" ") {
            it.replaceFirstChar { character ->
                if (character.isLowerCase()) character.titlecase(Locale.ROOT)
                else character.toString()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each cast throws ClassCastException if the host lacks that interface, and both click
        // handlers in onViewCreated depend on these fields being set.
        messageInterface = context as MessageInterface
        swipeInterface = context as SwipeInterface

    }
}
