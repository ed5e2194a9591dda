/*
 * Shows a form where the user picks a reason for reporting the chat partner currently selected,
 * then saves that reason and moves to the next screen of the report flow. The partner's first name
 * is read from a JSON string stored under "chat" in the "SelectedChat" preferences and placed in a
 * warning line. Tapping the selector opens a bottom sheet with seven options. Each option sets
 * reportingReason, shows it as the displayed reason and changes which buttons are visible. The
 * report button then saves the reason to the "Reason" preferences and picks a destination by exact
 * text match.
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

class ReportReason : Fragment() {
    private lateinit var select: LinearLayout
    private lateinit var reason : MaterialTextView
    private lateinit var cancel : MaterialTextView
    private lateinit var btn : MaterialButton
    private lateinit var unMatch : MaterialButton
    private lateinit var txtWarn : MaterialTextView
    /**
     * Filled in onAttach from the host activity, so the cancel button depends on onAttach having
     * run first.
     */
    private lateinit var messageInterface : MessageInterface
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences

    /**
     * The empty string means nothing has been chosen yet. Any other value must match, character
     * for character, the texts tested in the report button's listener, because routing compares
     * these strings directly.
     */
    private var reportingReason = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The framework calls onAttach before onCreate, so activity is normally present here; the
        // !! throws if it is not.
        sharedPreferencesSelectedChat = activity?.getSharedPreferences("SelectedChat",
            Context.MODE_PRIVATE
        )!!

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_report_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        select = view.findViewById(R.id.linearReport)
        reason = view.findViewById(R.id.txtReason)
        cancel = view.findViewById(R.id.txtCancel)
        btn = view.findViewById(R.id.btnReport)
        unMatch = view.findViewById(R.id.btnUnMatch)
        txtWarn = view.findViewById(R.id.txtWarn)

        val chatPersonDetails = sharedPreferencesSelectedChat.getString("chat","")
        // JSONObject.getString throws when the key is absent, so the stored chat JSON must contain
        // match_account_first_name for the screen to open.
        val jsonObjectUserDetails = chatPersonDetails?.let { it -> JSONObject(it)}
        val matchAccountName = jsonObjectUserDetails?.getString("match_account_first_name")

        // When no name is found, the warning keeps whatever text the layout gives it.
        if (matchAccountName != null) {
            txtWarn.text = "We won't tell $matchAccountName you reported them"
        }

        cancel.setOnClickListener {
            //Go back to report Abuse Page

         messageInterface.goToReportAbuse()

        }

        btn.setOnClickListener {

            // Guards against submitting before any option was picked in the bottom sheet. The user
            // sees a toast and stays on this screen.
            if(reportingReason==""){

                Toast.makeText(requireContext(),"Select reason",Toast.LENGTH_LONG).show()

            }else{
                // The chosen text is saved under "reason" before navigating; apply() queues the
                // write without blocking the click.
                val editor : SharedPreferences.Editor = activity?.getSharedPreferences("Reason", Context.MODE_PRIVATE)!!.edit()
                editor.putString("reason",reportingReason)
                editor.apply()

                // Routing is by exact text. For example, "This is a fake profile" and "Someone
                // under 18 is involved" go to reportWhatHappened, "In person physical harm
                // happened" goes to safeEveryOne, and "Someone is selling something" falls through
                // to reportLocation. If an option's text in showBottomSheet is reworded without
                // updating this check, that option silently falls to reportLocation.
                if (reportingReason == "This is a fake profile" || reportingReason=="Someone under 18 is involved")
                {
                    findNavController().navigate(R.id.reportWhatHappened)
                }
                else if(reportingReason=="In person physical harm happened"){
                    findNavController().navigate(R.id.safeEveryOne)
                }
                else{
                    findNavController().navigate(R.id.reportLocation)
                }

            }


        }

        // The whole selector row opens the list of reasons.
        select.setOnClickListener {
            showBottomSheet()

        }



    }


    /**
     * Builds a new dialog and inflates a new sheet on each call, so listeners from earlier
     * openings are never reused. The cast of context throws if the fragment is no longer attached,
     * so this method relies on being called from a click while the view exists.
     */
    private fun showBottomSheet() {
        val dialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)
        val bottomSheet = LayoutInflater.from(context as Context).inflate(
            R.layout.report_bottom_sheet,
            null
        )

        val relOptionOne: RelativeLayout = bottomSheet.findViewById(R.id.relOptionOne)
        val radioOptionOne: RadioButton = bottomSheet.findViewById(R.id.radioOptionOne)
        val relOptionTwo: RelativeLayout = bottomSheet.findViewById(R.id.relOptionTwo)
        val radioOptionTwo: RadioButton = bottomSheet.findViewById(R.id.radioOptionTwo)
        val relOptionThree: RelativeLayout = bottomSheet.findViewById(R.id.relOptionThree)
        val radioOptionThree: RadioButton = bottomSheet.findViewById(R.id.radioOptionThree)
        val relOptionFour: RelativeLayout = bottomSheet.findViewById(R.id.relOptionFour)
        val radioOptionFour: RadioButton = bottomSheet.findViewById(R.id.radioOptionFour)
        val relOptionFive: RelativeLayout = bottomSheet.findViewById(R.id.relOptionFive)
        val radioOptionFive: RadioButton = bottomSheet.findViewById(R.id.radioOptionFive)
        val relOptionSix: RelativeLayout = bottomSheet.findViewById(R.id.relOptionSix)
        val radioOptionSix: RadioButton = bottomSheet.findViewById(R.id.radioOptionSix)
        val relOptionSeven: RelativeLayout = bottomSheet.findViewById(R.id.relOptionSeven)
        val radioOptionSeven: RadioButton = bottomSheet.findViewById(R.id.radioOptionSeven)


        // Unchecks every option so the sheet opens with nothing selected, whatever the layout
        // declares and whatever was chosen before.
        radioOptionOne.isChecked = false
        radioOptionTwo.isChecked = false
        radioOptionThree.isChecked = false
        radioOptionFour.isChecked = false
        radioOptionFive.isChecked = false
        radioOptionSix.isChecked = false
        radioOptionSeven.isChecked = false

        // Every option has two listeners with the same body, one on the row and one on its radio
        // button, so a tap on either works. Option one is the only one that shows the unmatch
        // button and hides the report button and the warning. So its reason cannot be submitted
        // through the report button.
        relOptionOne.setOnClickListener {
            reason.text = "I'm not interested in this person"
            reportingReason = "I'm not interested in this person"
            dialog.dismiss()
            unMatch.visibility = View.VISIBLE
            btn.visibility = View.GONE
            txtWarn.visibility = View.GONE
        }

        radioOptionOne.setOnClickListener {
            reason.text = "I'm not interested in this person"
            reportingReason = "I'm not interested in this person"
            dialog.dismiss()
            unMatch.visibility = View.VISIBLE
            btn.visibility = View.GONE
            txtWarn.visibility = View.GONE
        }

        // Options two to seven all do the reverse of option one: they hide unmatch and show the
        // report button and the warning, so a switch away from option one restores the report
        // controls.
        relOptionTwo.setOnClickListener {
            reason.text = "This is a fake profile"
            reportingReason = "This is a fake profile"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionTwo.setOnClickListener {
            reason.text = "This is a fake profile"
            reportingReason = "This is a fake profile"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        // Shares the reportWhatHappened route with option two in the report button's check.
        relOptionThree.setOnClickListener {
            reason.text = "Someone under 18 is involved"
            reportingReason = "Someone under 18 is involved"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionThree.setOnClickListener {
            reason.text = "Someone under 18 is involved"
            reportingReason = "Someone under 18 is involved"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        // Options four, five and six are not named in the routing check, so they lead to
        // reportLocation.
        relOptionFour.setOnClickListener {
            reason.text = "There's nudity or something sexually explicit"
            reportingReason = "There's nudity or something sexually explicit"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionFour.setOnClickListener {
            reason.text = "There's nudity or something sexually explicit"
            reportingReason = "There's nudity or something sexually explicit"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        relOptionFive.setOnClickListener {
            reason.text = "Someone is selling something"
            reportingReason = "Someone is selling something"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionFive.setOnClickListener {
            reason.text = "Someone is selling something"
            reportingReason = "Someone is selling something"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        relOptionSix.setOnClickListener {
            reason.text = "Abusive or threatening behaviour"
            reportingReason = "Abusive or threatening behaviour"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionSix.setOnClickListener {
            reason.text = "Abusive or threatening behaviour"
            reportingReason = "Abusive or threatening behaviour"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        // Option seven is the only reason routed to safeEveryOne.
        relOptionSeven.setOnClickListener {
            reason.text = "In person physical harm happened"
            reportingReason = "In person physical harm happened"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        radioOptionSeven.setOnClickListener {
            reason.text = "In person physical harm happened"
            reportingReason = "In person physical harm happened"
            dialog.dismiss()
            unMatch.visibility = View.GONE
            btn.visibility = View.VISIBLE
            txtWarn.visibility = View.VISIBLE
        }

        // The content is attached after all listeners are wired, then the sheet is shown. The
        // choice reaches the fragment only through the listeners above.
        dialog.setContentView(bottomSheet)
        dialog.show()


    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MessageInterface; otherwise this cast throws
        // ClassCastException as soon as the fragment is attached.
        messageInterface = context as MessageInterface
    }

}
