/*
 * Collects a free-text comment for a report. The Report button rejects blank input with a toast.
 * Otherwise it saves the trimmed text under the key more in the Reason preferences and asks the
 * host to open the report message step. messageInterface is set in onAttach, which Android runs
 * before onViewCreated, so the click handler can always use it.
 */
package com.taldalor.onenightstand.Views.ReportAbuse

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Messages.interfaces.MessageInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class ReportComment : Fragment() {

    private lateinit var btn: MaterialButton
    private lateinit var cancel: MaterialTextView
    private lateinit var edit: EditText

    private lateinit var messageInterface: MessageInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_report_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancel = view.findViewById(R.id.txtCancel)
        btn = view.findViewById(R.id.btnReport)
        edit = view.findViewById(R.id.editComment)

        btn.setOnClickListener {

            // Trimming first means input made only of spaces or newlines counts as empty; "   "
            // shows the toast and nothing is saved.
            if (TextUtils.isEmpty(edit.text.toString().trim())) {
                Toast.makeText(requireContext(), "Enter reason", Toast.LENGTH_LONG).show()
            } else {

                val sharedPreferencesReason = activity?.getSharedPreferences("Reason", Context.MODE_PRIVATE)
                val editor = sharedPreferencesReason!!.edit()
                editor.putString("more", edit.text.toString().trim())
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next step can read the value straight away.
                editor.apply()
                messageInterface.goToReportMessage()
            }
        }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement MessageInterface.
        messageInterface = context as MessageInterface
    }
}
