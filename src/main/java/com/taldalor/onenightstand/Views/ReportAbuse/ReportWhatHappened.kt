/*
 * Lets the user pick why they are reporting a match and then moves the report flow on. onAttach
 * takes the host activity as a MessageInterface, onCreate opens the SelectedChat preferences, and
 * onViewCreated binds the views, puts the match's first name from the stored chat JSON into the
 * warning and wires the buttons. The reason chooser is a bottom sheet built fresh on each open;
 * its handlers write the choice into reportingReason and the reason label. The report button
 * copies reportingReason into the Reason preferences and navigates to reportLocation, while the
 * money answer shows the unmatch button instead.
 */
package com.taldalor.onenightstand.Views.ReportAbuse

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.json.JSONObject

class ReportWhatHappened : Fragment() {

    /**
     * Holds the label text of the chosen answer; the empty string means nothing has been picked
     * yet, which is what the report button checks before moving on. It lives only in this fragment
     * instance and is not written to savedInstanceState.
     */
    private var reportingReason: String = ""

    /**
     * Opened once in onCreate, before onViewCreated reads the stored chat from it.
     */
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences

    /**
     * Set in onAttach from the host activity; the cancel button is its only caller here.
     */
    private lateinit var messageInterface: MessageInterface

    /**
     * Bound in onViewCreated; the click handlers and the bottom sheet assume these are set, so
     * none of them may run before the view exists.
     */
    private lateinit var cancel: MaterialTextView
    private lateinit var btn: MaterialButton
    private lateinit var unMatch: MaterialButton
    private lateinit var reason: MaterialTextView
    private lateinit var select: LinearLayout
    private lateinit var txtWarn: MaterialTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs after onAttach, so activity is set here; the !! turns a missing activity
        // into an immediate crash rather than a later one.
        this.sharedPreferencesSelectedChat = activity?.getSharedPreferences("SelectedChat", Context.MODE_PRIVATE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_report_what_happened, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.select = view.findViewById(R.id.linearReport)
        this.reason = view.findViewById(R.id.txtReason)
        this.cancel = view.findViewById(R.id.txtCancel)
        this.btn = view.findViewById(R.id.btnReport)
        this.unMatch = view.findViewById(R.id.btnUnMatch)
        this.txtWarn = view.findViewById(R.id.txtWarn)

        val chat: JSONObject?

        val chatJsonString: String? = sharedPreferencesSelectedChat.getString("chat", null)

        // A missing "chat" entry leaves chat null, and the safe call below then skips the
        // personalised warning, so the layout's own text stays.
        chat = if (chatJsonString != null) {
            JSONObject(chatJsonString)
        } else {
            null
        }

        // optString with a null fallback gives null when the key is absent, so the name is used
        // only when the chat JSON carries it; for example, a name of Alex gives "We won't tell
        // Alex you reported them".
        if (chat?.optString("match_account_first_name", null) != null) {
            this.txtWarn.text = "We won't tell " + chat.getString("match_account_first_name") + " you reported them"
        }

        this.cancel.setOnClickListener {
            messageInterface.goToReportAbuse()
        }

        this.btn.setOnClickListener {
            // An empty reason means no option was chosen in the sheet, so the user gets a toast
            // and stays on this screen.
            if(reportingReason == ""){
                Toast.makeText(requireContext(), "Select reason", Toast.LENGTH_LONG).show()
            } else {
                val sharedPreferences = activity?.getSharedPreferences("Reason", Context.MODE_PRIVATE)!!

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the reason is already readable by the time the navigation on the
                // next line runs.
                sharedPreferences.edit().also {
                    it.putString("reason", reportingReason)
                }.apply()

                findNavController().navigate(R.id.reportLocation)
            }
        }

        this.select.setOnClickListener {
            this.showBottomSheet()
        }
    }

    private fun showBottomSheet(){
        // A new dialog and view are built on every open, so the handlers below capture this
        // instance only and nothing from an earlier sheet is reused.
        val bottomSheetDialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)
        val view = LayoutInflater.from(context as Context).inflate(R.layout.report_bottom_sheet, null)
        val relOptionOne = view.findViewById<RelativeLayout>(R.id.relOptionOne)
        val radioOptionOne = view.findViewById<RadioButton>(R.id.radioOptionOne)
        val relOptionTwo = view.findViewById<RelativeLayout>(R.id.relOptionTwo)
        val radioOptionTwo = view.findViewById<RadioButton>(R.id.radioOptionTwo)
        val relOptionThree = view.findViewById<RelativeLayout>(R.id.relOptionThree)
        val radioOptionThree = view.findViewById<RadioButton>(R.id.radioOptionThree)
        val relOptionFour = view.findViewById<RelativeLayout>(R.id.relOptionFour)
        val radioOptionFour = view.findViewById<RadioButton>(R.id.radioOptionFour)
        val relOptionFive = view.findViewById<RelativeLayout>(R.id.relOptionFive)
        val radioOptionFive = view.findViewById<RadioButton>(R.id.radioOptionFive)
        val relOptionSix = view.findViewById<RelativeLayout>(R.id.relOptionSix)
        val radioOptionSix = view.findViewById<RadioButton>(R.id.radioOptionSix)
        val relOptionSeven = view.findViewById<RelativeLayout>(R.id.relOptionSeven)
        val radioOptionSeven = view.findViewById<RadioButton>(R.id.radioOptionSeven)

        // Every radio starts unchecked on each open, so the sheet never shows the earlier choice
        // even though reportingReason still holds it.
        radioOptionOne.isChecked = false
        radioOptionTwo.isChecked = false
        radioOptionThree.isChecked = false
        radioOptionFour.isChecked = false
        radioOptionFive.isChecked = false
        radioOptionSix.isChecked = false
        radioOptionSeven.isChecked = false
        // The sheet's layout is shared with ReportReason, so this screen labels its own six
        // answers and hides the seventh row, which it has no answer for.
        radioOptionOne.text = "They asked me for money"
        radioOptionTwo.text = "Their profile is trying to take me off One Night Stand"
        radioOptionThree.text = "They're using photos or videos of someone I know"
        radioOptionFour.text = "They're using photos or videos of someone else"
        radioOptionFive.text = "They sent me a suspicious link"
        radioOptionSix.text = "They're advertising or promoting something"
        relOptionSeven.visibility = View.GONE

        // Asking for money swaps the report button for the unmatch button
        relOptionOne.setOnClickListener {
            reason.text = "They asked me for money"
            reportingReason = "They asked me for money"
            // reportingReason is set before dismiss(), so the dismiss listener below already sees
            // the money answer and leaves the unmatch button showing.
            bottomSheetDialog.dismiss()

            // The "We won't tell" warning is hidden too, since it refers to reporting, and only the
            // unmatch button is left.
            this.unMatch.visibility = View.VISIBLE
            this.btn.visibility = View.GONE
            this.txtWarn.visibility = View.GONE
        }

        // Each radio repeats its row's handler, so a tap on either one picks the same answer;
        // changing an answer's text means editing both handlers, the label set above, and, for the
        // money answer, the comparison in the dismiss listener.
        radioOptionOne.setOnClickListener {
            reason.text = "They asked me for money"
            reportingReason = "They asked me for money"
            bottomSheetDialog.dismiss()

            this.unMatch.visibility = View.VISIBLE
            this.btn.visibility = View.GONE
            this.txtWarn.visibility = View.GONE
        }

        relOptionTwo.setOnClickListener {
            reason.text = "Their profile is trying to take me off One Night Stand"
            reportingReason = "Their profile is trying to take me off One Night Stand"
            bottomSheetDialog.dismiss()
        }

        radioOptionTwo.setOnClickListener {
            reason.text = "Their profile is trying to take me off One Night Stand"
            reportingReason = "Their profile is trying to take me off One Night Stand"
            bottomSheetDialog.dismiss()
        }

        relOptionThree.setOnClickListener {
            reason.text = "They're using photos or videos of someone I know"
            reportingReason = "They're using photos or videos of someone I know"
            bottomSheetDialog.dismiss()
        }

        radioOptionThree.setOnClickListener {
            reason.text = "They're using photos or videos of someone I know"
            reportingReason = "They're using photos or videos of someone I know"
            bottomSheetDialog.dismiss()
        }

        relOptionFour.setOnClickListener {
            reason.text = "They're using photos or videos of someone else"
            reportingReason = "They're using photos or videos of someone else"
            bottomSheetDialog.dismiss()
        }

        radioOptionFour.setOnClickListener {
            reason.text = "They're using photos or videos of someone else"
            reportingReason = "They're using photos or videos of someone else"
            bottomSheetDialog.dismiss()
        }

        relOptionFive.setOnClickListener {
            reason.text = "They sent me a suspicious link"
            reportingReason = "They sent me a suspicious link"
            bottomSheetDialog.dismiss()
        }

        radioOptionFive.setOnClickListener {
            reason.text = "They sent me a suspicious link"
            reportingReason = "They sent me a suspicious link"
            bottomSheetDialog.dismiss()
        }

        relOptionSix.setOnClickListener {
            reason.text = "They're advertising or promoting something"
            reportingReason = "They're advertising or promoting something"
            bottomSheetDialog.dismiss()
        }

        radioOptionSix.setOnClickListener {
            reason.text = "They're advertising or promoting something"
            reportingReason = "They're advertising or promoting something"
            bottomSheetDialog.dismiss()
        }

        // Any other answer brings the report button and its warning back.
        bottomSheetDialog.setOnDismissListener {
            // This runs for every dismissal, including a back press or swipe with no new pick, so
            // closing the sheet keeps the current mode: after choosing money, reopening and
            // swiping away still shows unmatch. The match is on the exact label text.
            if (reportingReason != "They asked me for money") {
                this.unMatch.visibility = View.GONE
                this.btn.visibility = View.VISIBLE
                this.txtWarn.visibility = View.VISIBLE
            }
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException unless the host activity implements MessageInterface,
        // so any activity hosting this fragment must implement it.
        messageInterface = context as MessageInterface
    }

}
