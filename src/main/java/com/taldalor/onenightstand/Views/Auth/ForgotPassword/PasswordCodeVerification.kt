/*
 * Runs the password-reset code screen: the user types a code into four boxes, the boxes are joined
 * and sent for verification, and the user can ask for a new code sent to the stored email.
 * onCreate builds two separate service, repository and factory chains, with one fragment-scoped
 * view model for each, so that onViewCreated can observe both answers on the view's lifecycle.
 * Focus moves forward box by box through text watchers and moves back through GenericKeyEvent on
 * delete. A change in the last box starts the check. sendCode and getResetCode each open a new
 * progress dialog, which the matching observer closes before it navigates on status 200 or shows a
 * snackbar.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword

import android.app.ProgressDialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResendResetCodeRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeVerificationRepository
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordCodeVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordResendCodeViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.PasswordResendResetCode
import com.google.android.material.snackbar.Snackbar
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class PasswordCodeVerification : Fragment() {
    /**
     * Each factory wraps one repository, so the two view models below are built from different
     * services and each needs its own factory.
     */
    private lateinit var factory: ViewModelsFactory
    private lateinit var resendFactory: ViewModelsFactory
    private lateinit var viewModel: ForgotPasswordCodeVerificationViewModel
    private lateinit var resendViewModel: ForgotPasswordResendCodeViewModel
    private lateinit var internetConnectionStatus: InternetConnectionStatus

    private lateinit var codeOne: EditText
    private lateinit var codeTwo: EditText
    private lateinit var codeThree: EditText
    private lateinit var codeFour: EditText
    private lateinit var resend: TextView
    private lateinit var userEmail: TextView
    /**
     * Read from the "User" preferences in onViewCreated. A missing entry becomes the empty string,
     * which getResetCode treats as no email and skips the request.
     */
    private lateinit var email: String
    /**
     * Read from the same preferences, with an empty default, and sent as the id of the resend
     * request.
     */
    private var Id: String? = null

    /**
     * A new dialog is made for each request, and the observers dismiss whichever one was made
     * last.
     */
    private lateinit var progressDialog: ProgressDialog

    private lateinit var coordinatorVerification: CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val service = ApiService().getRetrofit(PasswordResetCodeVerification::class.java)
        val repository = PasswordResetCodeVerificationRepository(service)
        factory = ViewModelsFactory(repository)

        val resendService = ApiService().getRetrofit(PasswordResendResetCode::class.java)
        val resendRepo = PasswordResendResetCodeRepository(resendService)
        resendFactory = ViewModelsFactory(resendRepo)

        // Both view models are scoped to this fragment, so they outlive re-creation of the view.
        // Each is looked up by its class, which keeps the two apart even though both providers use
        // this same owner.
        viewModel = ViewModelProvider(this, factory).get(ForgotPasswordCodeVerificationViewModel::class.java)
        resendViewModel =
            ViewModelProvider(this, resendFactory).get(ForgotPasswordResendCodeViewModel::class.java)

        // Checked before a resend and before the automatic submit from the last box.
        internetConnectionStatus = InternetConnectionStatus(requireActivity())

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_password_code_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        codeOne = view.findViewById(R.id.passwordCodeOne)
        codeTwo = view.findViewById(R.id.passwordCodeTwo)
        codeThree = view.findViewById(R.id.passwordCodeThree)
        codeFour = view.findViewById(R.id.passwordCodeFour)
        resend = view.findViewById(R.id.resendPasswordResetCode)
        userEmail = view.findViewById(R.id.txtPasswordResetEmail)

        coordinatorVerification = view.findViewById(R.id.coordinatorVerification)

        // Email and Id come from the same "User" preferences file, and missing keys read as empty
        // strings.
        val prefs = activity?.getSharedPreferences("User", MODE_PRIVATE)!!
        email = prefs.getString("email", "")!!
        Id = prefs.getString("Id", "")

        userEmail.text = email

        // A resend goes out only when the device is online. Otherwise a snackbar is shown and
        // nothing is sent.
        resend.setOnClickListener {
            if (internetConnectionStatus.isConnected()) {
                getResetCode()
            } else {
            val snackbar = Snackbar.make(
                coordinatorVerification, "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        }


        // Both observers are bound to this view and take only the answers that arrive after it is
        // made.
        viewModel.codeVerificationResponse.observeNew(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Success -> {
                    // The dialog is created by sendCode or getResetCode before any request starts;
                    // an instance made while a request was out has none.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // A delivered answer can still be a rejection. Only status 200 moves on to the
                    // new-password screen, and any other status keeps the user here with a prompt.
                    when (response.value.status) {
                        200 -> {
                            findNavController().navigate(R.id.setNewPassword)

                        }
                        else -> {
                            val snackbar = Snackbar.make(
                                coordinatorVerification, "Confirm Code", Snackbar.LENGTH_LONG)
                            snackbar.show()
                        }
                    }

                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val snackbar = Snackbar.make(
                        coordinatorVerification, "Error, try again", Snackbar.LENGTH_LONG
                    ).setAction("RETRY"){
                        // RETRY reads the four boxes again instead of reusing the last code, so
                        // any edits made since then are sent.
                        confirmCodeSent() }

                    snackbar.setActionTextColor(Color.RED)
                    snackbar.show()
                }

            }

        })

        resendViewModel.resendCodeResponse.observeNew(viewLifecycleOwner, Observer { response ->
            when (response){
                is Resource.Success -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    when (response.value.status) {
                        200 -> {
                            val snackbar = Snackbar.make(
                                coordinatorVerification, "Code sent", Snackbar.LENGTH_LONG)
                            snackbar.show()

                        }
                        else -> {
                            // For any status other than 200, the server's own message is shown as
                            // the snackbar text.
                            val error = response.value.message.toString()
                            val snackbar = Snackbar.make(
                                coordinatorVerification, error, Snackbar.LENGTH_LONG)
                            snackbar.show()

                        }
                    }
                }

                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val snackbar = Snackbar.make(
                        coordinatorVerification, "Error, try again", Snackbar.LENGTH_LONG
                    ).setAction("RETRY"){
                        // RETRY repeats the resend with the same stored email and Id.
                        getResetCode() }

                    snackbar.setActionTextColor(Color.RED)
                    snackbar.show()

                }

            }
        })




        // Focus goes to the first box and the keyboard is asked for, so typing can start at once.
        codeOne.requestFocus()


        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codeOne, InputMethodManager.SHOW_IMPLICIT)

        // Any text change in this box, including clearing it, marks the box as selected and moves
        // focus to the next box.
        codeOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeOne.setBackgroundResource(R.drawable.code_selected_background)
                codeTwo.requestFocus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        codeTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeTwo.setBackgroundResource(R.drawable.code_selected_background)
                codeThree.requestFocus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        codeThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeThree.setBackgroundResource(R.drawable.code_selected_background)
                codeFour.requestFocus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        codeFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The last box starts the check once the first three boxes are non-empty.
            // confirmCodeSent also requires this box to be filled, so clearing only the fourth box
            // yields "Invalid code".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeFour.setBackgroundResource(R.drawable.code_selected_background)
                val inputCodeOne = codeOne.text.toString()
                val inputCodeTwo = codeTwo.text.toString()
                val inputCodeThree = codeThree.text.toString()
                if (inputCodeOne != "") {
                    if (inputCodeTwo != "") {
                        if (inputCodeThree != "") {
                            if (internetConnectionStatus.isConnected()) {
                                confirmCodeSent()
                            } else {
                                val snackbar = Snackbar.make(
                                    coordinatorVerification, "No internet connection", Snackbar.LENGTH_LONG)
                                snackbar.show()
                            }
                        }

                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        // The first box has no previous box, so delete there falls through to normal editing.
        codeOne.setOnKeyListener(GenericKeyEvent(codeOne, null))
        codeTwo.setOnKeyListener(GenericKeyEvent(codeTwo, codeOne))
        codeThree.setOnKeyListener(GenericKeyEvent(codeThree, codeTwo))
        codeFour.setOnKeyListener(GenericKeyEvent(codeFour, codeThree))
    }

    private fun getResetCode() {
        // An empty email, which is the preferences default, sends no request and opens no dialog.
        if(email != ""){
            progressDialog = ProgressDialog(requireActivity())
            progressDialog.show()
            progressDialog.setContentView(R.layout.verifying_layout)
            progressDialog.window?.setBackgroundDrawableResource(
                android.R.color.transparent)

            val emailModel = PasswordResetModel()

            emailModel.id = Id
            emailModel.user_account_email_address = email
            emailModel.user_account_phone_number = ""
            // Selects the email channel for the reset code, and the phone number is sent empty.
            emailModel.sd_reset_code_with = "sd_email_address"

            resendViewModel.resendCode(emailModel)

        }

    }

    // On delete in an empty box, clears the previous box and moves focus back to it.
    class GenericKeyEvent(
        private val currentView: EditText,
        private val previousView: EditText?
    ) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Only key-down is handled, so one press acts once instead of on both down and up.
            if (event!!.action != KeyEvent.ACTION_DOWN) return false
            if (keyCode == KeyEvent.KEYCODE_DEL && currentView.id != R.id.phoneLoginEditOne) {
                // Delete jumps back only when the current box is already empty. Otherwise
                // returning false lets the box delete its own character.
                if (currentView.text.isEmpty() && previousView != null) {
                    // Clearing the previous box fires its text watcher, which moves focus forward
                    // again. The requestFocus that follows must come after it to pull focus back.
                    // For example, delete in an empty third box clears the second box, the second
                    // box's watcher focuses the third, and this line then refocuses the second.
                    previousView.setText(null)
                    previousView.requestFocus()
                    return true
                }
            }
            return false
        }

    }

    private fun confirmCodeSent() {
        val imm =  requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codeOne, InputMethodManager.SHOW_IMPLICIT)

        // Each box is trimmed, so " 5" counts as "5" and a box holding only spaces counts as
        // empty.
        val inputCodeOne = codeOne.text.toString().trim()
        val inputCodeTwo = codeTwo.text.toString().trim()
        val inputCodeThree = codeThree.text.toString().trim()
        val inputCodeFour = codeFour.text.toString().trim()

        if (!TextUtils.isEmpty(inputCodeOne)
            && !TextUtils.isEmpty(inputCodeTwo) && !TextUtils.isEmpty(
                inputCodeThree
            ) && !TextUtils.isEmpty(inputCodeFour)
        ) {
            // Boxes holding "1", "2", "3" and "4" give "1234", so the order of the boxes is the
            // order of the digits.
            val resetCode = "$inputCodeOne$inputCodeTwo$inputCodeThree$inputCodeFour"
            sendCode(resetCode)
        } else {
            val snackbar = Snackbar.make(
                coordinatorVerification, "Invalid code", Snackbar.LENGTH_LONG)
            snackbar.show()
        }

    }

    /**
     * Called only from confirmCodeSent, with a code built from four non-empty parts.
     */
    private fun sendCode(code: String) {
        progressDialog = ProgressDialog(requireActivity())
        progressDialog.show()
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent)

        // The answer arrives through codeVerificationResponse, which onViewCreated observes and
        // which dismisses this dialog.
        viewModel.codeVerification(code)

    }

}
