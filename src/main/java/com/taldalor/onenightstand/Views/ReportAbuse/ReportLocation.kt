/*
 * A report screen where the user picks one of seven fixed reasons from a bottom sheet, saves it
 * and moves on to the next report step. The chosen text is kept in reportingReason, which the
 * sheet's listeners write and the report button reads. The report button writes the reason to the
 * "Reason" preferences under "location" and picks the next destination from the reason. Cancel
 * hands navigation back to the host activity through the MessageInterface captured in onAttach, so
 * the host must implement it.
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

class ReportLocation : Fragment() {

    private lateinit var cancel : MaterialTextView
    /**
     * Shows the chosen reason, and is set to the same string that is later stored.
     */
    private lateinit var reason : MaterialTextView
    /**
     * Tapping this row opens the reason sheet.
     */
    private lateinit var select : LinearLayout

    private lateinit var btn : MaterialButton

    /**
     * An empty string means no reason has been picked yet. It is only a field and is not written
     * to savedInstanceState.
     */
    private var reportingReason : String = ""

    /**
     * Opened in onCreate so it is ready before onViewCreated reads the "chat" entry.
     */
    private lateinit var sharedPreferencesSelectedChat: SharedPreferences

    /**
     * Assigned in onAttach, which runs before any view exists, so the cancel listener can rely on
     * it.
     */
    private lateinit var messageInterface: MessageInterface

    private lateinit var txtWarn: MaterialTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment has no activity at this point.
        sharedPreferencesSelectedChat = this.activity?.getSharedPreferences("SelectedChat",
            Context.MODE_PRIVATE
        )!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_report_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        select = view.findViewById(R.id.linearReport)
        cancel = view.findViewById(R.id.txtCancel)
        btn = view.findViewById(R.id.btnReport)
        reason = view.findViewById(R.id.txtReason)

        // The selected chat is parsed only to validate it; the result is not used
        val thisChat = sharedPreferencesSelectedChat.getString("chat", "")
        if (thisChat != null) {
            JSONObject(thisChat)
        }

        cancel.setOnClickListener {
            // The host activity decides how to leave this screen.
            messageInterface.goToReportAbuse()
        }

        btn.setOnClickListener {
            // The button does nothing beyond a toast until a sheet option has set a reason.
            if (reportingReason == "") {
                Toast.makeText(requireContext(), "Select reason", Toast.LENGTH_LONG).show()
            } else {
                val sharedPreferencesReason = this.activity?.getSharedPreferences("Reason",
                    Context.MODE_PRIVATE
                )!!
                val editor = sharedPreferencesReason.edit()
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putString("location",reportingReason)
                editor.apply()

                // The comparison is exact string equality with the texts set in showBottomSheet,
                // so rewording an option there changes the routing. For example, "This is a fake
                // profile" goes to reportWhatHappened, while "Someone is selling something" falls
                // through to reportComment.
                if (reportingReason == "This is a fake profile" || reportingReason == "Someone under 18 is involved") {
                    findNavController().navigate(R.id.reportWhatHappened)
                } else {
                    findNavController().navigate(R.id.reportComment)
                }
            }
        }

        select.setOnClickListener {
            showBottomSheet()
        }
    }

    /**
     * Builds and shows a new dialog on every call. Each of the seven rows and its radio button
     * sets the label and reportingReason to the same string and closes the sheet.
     */
    private fun showBottomSheet() {
        // The cast throws if the fragment is no longer attached and context is null.
        val dialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)

        // Inflated without a parent because the dialog supplies the container through
        // setContentView.
        val view = LayoutInflater.from(context as Context).inflate(R.layout.report_location_sheet, null)

        val optionOne = view.findViewById<RelativeLayout>(R.id.relOptionOne)
        val radioOne = view.findViewById<RadioButton>(R.id.radioOptionOne)

        val optionTwo = view.findViewById<RelativeLayout>(R.id.relOptionTwo)
        val radioTwo = view.findViewById<RadioButton>(R.id.radioOptionTwo)

        val optionThree = view.findViewById<RelativeLayout>(R.id.relOptionThree)
        val radioThree = view.findViewById<RadioButton>(R.id.radioOptionThree)

        val optionFour = view.findViewById<RelativeLayout>(R.id.relOptionFour)
        val radioFour = view.findViewById<RadioButton>(R.id.radioOptionFour)

        val optionFive = view.findViewById<RelativeLayout>(R.id.relOptionFive)
        val radioFive = view.findViewById<RadioButton>(R.id.radioOptionFive)

        val optionSix = view.findViewById<RelativeLayout>(R.id.relOptionSix)
        val radioSix = view.findViewById<RadioButton>(R.id.radioOptionSix)

        val optionSeven = view.findViewById<RelativeLayout>(R.id.relOptionSeven)
        val radioSeven = view.findViewById<RadioButton>(R.id.radioOptionSeven)

        // Every new sheet starts with all radios cleared, so it never shows the earlier choice.
        radioOne.isChecked = false
        radioTwo.isChecked = false
        radioThree.isChecked = false
        radioFour.isChecked = false
        radioFive.isChecked = false
        radioSix.isChecked = false
        radioSeven.isChecked = false

        // The row and its radio button have the same handler, so a tap on either one gives the
        // same result.
        optionOne.setOnClickListener {
            reason.text = "I'm not interested in this person"
            reportingReason = "I'm not interested in this person"
            dialog.dismiss()
        }

        radioOne.setOnClickListener {
            reason.text = "I'm not interested in this person"
            reportingReason = "I'm not interested in this person"
            dialog.dismiss()
        }

        // This option and the next one are the only reasons that lead to reportWhatHappened.
        optionTwo.setOnClickListener {
            reason.text = "This is a fake profile"
            reportingReason = "This is a fake profile"
            dialog.dismiss()
        }

        radioTwo.setOnClickListener {
            reason.text = "This is a fake profile"
            reportingReason = "This is a fake profile"
            dialog.dismiss()
        }

        optionThree.setOnClickListener {
            reason.text = "Someone under 18 is involved"
            reportingReason = "Someone under 18 is involved"
            dialog.dismiss()
        }

        radioThree.setOnClickListener {
            reason.text = "Someone under 18 is involved"
            reportingReason = "Someone under 18 is involved"
            dialog.dismiss()
        }

        optionFour.setOnClickListener {
            reason.text = "There's nudity or something sexually explicit"
            reportingReason = "There's nudity or something sexually explicit"
            dialog.dismiss()
        }

        radioFour.setOnClickListener {
            reason.text = "There's nudity or something sexually explicit"
            reportingReason = "There's nudity or something sexually explicit"
            dialog.dismiss()
        }

        optionFive.setOnClickListener {
            reason.text = "Someone is selling something"
            reportingReason = "Someone is selling something"
            dialog.dismiss()
        }

        radioFive.setOnClickListener {
            reason.text = "Someone is selling something"
            reportingReason = "Someone is selling something"
            dialog.dismiss()
        }

        optionSix.setOnClickListener {
            reason.text = "Abusive or threatening behaviour"
            reportingReason = "Abusive or threatening behaviour"
            dialog.dismiss()
        }

        radioSix.setOnClickListener {
            reason.text = "Abusive or threatening behaviour"
            reportingReason = "Abusive or threatening behaviour"
            dialog.dismiss()
        }

        optionSeven.setOnClickListener {
            reason.text = "In person physical harm happened"
            reportingReason = "In person physical harm happened"
            dialog.dismiss()
        }

        radioSeven.setOnClickListener {
            reason.text = "In person physical harm happened"
            reportingReason = "In person physical harm happened"
            dialog.dismiss()
        }

        // The content has to be set before show(), or the dialog opens empty.
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // MessageInterface.
        messageInterface = context as MessageInterface
    }
}
