/*
 * Email sign-up screen: a submit tap checks connectivity and non-empty fields, a terms dialog asks
 * for consent, and Agree shows a progress dialog and calls emailRegister on the view model. The
 * reply arrives through registerResponse, observed in onViewCreated, which closes the progress
 * dialog and then either saves the account email and id to IndividualDetails preferences and
 * navigates to email verification, or shows a snackbar. progressDialog is the state shared between
 * the Agree handler and that observer. onCreate must build the view model and the connection
 * checker before the view's handlers use them.
 */
package com.taldalor.onenightstand.Views.Auth.emailsignup

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.signup.EmailSignUpRepository
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailSignUpViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailSignUpInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class SignUpWithEmail : Fragment() {

    private val TAG = "EmailSignUpFragment"

    private lateinit var viewModel: EmailSignUpViewModel
    private lateinit var factory: ViewModelsFactory
    private lateinit var email_go_to_accept_terms_for_email: TextView

    private lateinit var btnSubmit :MaterialButton
    private lateinit var email: TextInputEditText
    private lateinit var password: TextInputEditText
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * It is assigned only in the Agree handler, so every use outside it is guarded with
     * isInitialized.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var internetConnectionStatus: InternetConnectionStatus
    private lateinit var coordinatorLayout: CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The repository reaches the view model only through ViewModelsFactory, because
        // ViewModelProvider's default factory cannot pass constructor arguments.
        val emailSignUpRepository = EmailSignUpRepository(ApiService().getRetrofit(EmailSignUpInterface::class.java))
        factory = ViewModelsFactory(emailSignUpRepository)
        viewModel = ViewModelProvider(this, factory).get(EmailSignUpViewModel::class.java)
        internetConnectionStatus = InternetConnectionStatus(requireActivity())
        sharedPreferences = requireActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        email = view.findViewById(R.id.username_input_sign_up)
        password = view.findViewById(R.id.password_input_sign_up)
        coordinatorLayout = view.findViewById(R.id.coordinatorEmailSignUp)
        email_go_to_accept_terms_for_email= view.findViewById(R.id.create_account_sign_up_button)
        btnSubmit = view.findViewById(R.id.sign_up_button)

        // Success with status 200 advances, any other Success shows the server message, Failure
        // shows fixed text, and other Resource states do nothing.
        viewModel.registerResponse.observeNew(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success -> {
                    // A null status short-circuits to the else branch, so for example a status of
                    // null or of 400 both show the server message.
                    if (it.value.status != null && it.value.status == 200) {
                        // These locals shadow the fields, which point at the "User" preferences
                        // file, not this one.
                        val sharedPreferences = requireActivity().getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()

                        // progressDialog is first assigned in the Agree handler, which is what
                        // starts the request whose result arrives here, unless this instance was
                        // made while the request was out.
                        if (::progressDialog.isInitialized) progressDialog.dismiss()

                        // toString() on a null value stores the text "null", so a missing email or
                        // id is still saved as a string.
                        editor.putString("email", it.value.userAccountEmailAddress.toString())
                        editor.putString("Id", it.value.id.toString())
                        editor.putString("type", "Email")
                        // apply() updates the in-memory values at once and writes to disk in the
                        // background, so the verification screen can read them right after
                        // navigating.
                        editor.apply()

                        findNavController().navigate(R.id.emailVerification)
                    }
                    else {
                        if (::progressDialog.isInitialized) progressDialog.dismiss()
                        // If the server sent no message, toString() makes the snackbar show
                        // "null".
                        Snackbar.make(coordinatorLayout, it.value.message.toString(), Snackbar.LENGTH_LONG).show()
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG).show()
                }
                else -> {}
            }
        })

        btnSubmit.setOnClickListener {
            val inputManager: InputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(requireView().windowToken, 0)
            // Without a connection, nothing is validated or sent; only the toast is shown.
            if (internetConnectionStatus.isConnected()) {
                // Trimming makes a password of only spaces count as empty. These locals shadow the
                // widget fields, which is why this.email and this.password are used below.
                val email = email.text.toString().trim()
                val password = password.text.toString().trim()
                if (TextUtils.isEmpty(email)) {
                    this.email.error = "Email Required"
                } else if (TextUtils.isEmpty(password)) {
                    this.password.error = "Password Required"
                } else {
                    val inputManager: InputMethodManager =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(it.windowToken, 0)
                    val dialogBuilder = AlertDialog.Builder(requireContext())
                    val dialogView: View = LayoutInflater.from(requireContext())
                        .inflate(R.layout.terms_conditions_accept_for_email, null)
                    val trAgree: TextView = dialogView.findViewById(R.id.txtAgree)
                    val trCancel: TextView = dialogView.findViewById(R.id.txtCancel)
                    dialogBuilder.setView(dialogView)
                    val alertDialog = dialogBuilder.create()
                    alertDialog.show()

                    // The trimmed values are captured when the submit tap is handled, so edits
                    // made while the terms dialog is open do not change what is sent.
                    trAgree.setOnClickListener {
                        alertDialog.dismiss()
                        // Each Agree tap replaces the field with a new dialog, so the observer
                        // dismisses the one shown most recently.
                        progressDialog = ProgressDialog(requireActivity())
                        progressDialog.show()
                        // The layout is set after show() because the dialog installs its own
                        // content when it is first shown, which would replace a layout set
                        // earlier. The transparent background leaves only this layout visible.
                        progressDialog.setContentView(R.layout.verifying_layout)

                        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        // The result returns through the registerResponse observer above, not
                        // through this call.
                        viewModel.emailRegister(email, password, "", "sd_email_address")
                    }
                    trCancel.setOnClickListener {
                        alertDialog.dismiss()
                    }
                }
            }
            else {
                Toast.makeText(activity, "No Internet connection", Toast.LENGTH_LONG).show()
            }
        }
    }
}
