/*
 * Asks the server for a password-reset code for an email address. onCreate builds the chain of
 * Retrofit interface, repository, factory and ViewModel. onViewCreated binds the views, observes
 * the result and routes button taps to resetCodeFunc. resetCodeFunc checks the input, shows a
 * progress dialog and calls the ViewModel, and the observer then dismisses that dialog. A 200
 * status saves the returned email and id and moves to the code verification screen.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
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
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeRepository
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordResetCodeViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.PasswordResetCode
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText

class ForgotPassword : Fragment() {
    private lateinit var email: TextInputEditText
    private lateinit var btn: MaterialButton
    private lateinit var coordinatorReset: CoordinatorLayout
    private lateinit var factory: ViewModelsFactory
    private lateinit var viewModel: ForgotPasswordResetCodeViewModel
    private lateinit var progressDialog : ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val apiInterface =
            ApiService().getRetrofit(PasswordResetCode::class.java)
        val repository: BaseRepository = PasswordResetCodeRepository(apiInterface)
        factory = ViewModelsFactory(repository)
        // The provider is scoped to this fragment, so the ViewModel survives view recreation.
        // Building it in onCreate means it already exists when onViewCreated starts observing.
        viewModel = ViewModelProvider(this, factory).get(
            ForgotPasswordResetCodeViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        email = view.findViewById(R.id.emailForgotPassword)
        btn = view.findViewById(R.id.btnResetPassword)
        coordinatorReset = view.findViewById(R.id.coordinatorReset)

       // Handles each reset-code result that arrives after this view is made. Both branches
       // dismiss the dialog resetCodeFunc created, if this instance made one. Status 200 moves on,
       // 404 shows "User does not exist", and any other status shows the server's message.
       viewModel.resetCodeResponse.observeNew(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success-> {
                    // Reading an unset lateinit property throws, so this check covers a result
                    // that arrives before resetCodeFunc has created a dialog.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    if (it.value.status != 200) {
                        if (it.value.status != 404) {
                            val snack: Snackbar = Snackbar.make(
                                coordinatorReset,
                                it.value.message.toString(), Snackbar.LENGTH_LONG
                            )
                            snack.show()
                        } else {
                            val snack: Snackbar = Snackbar.make(
                                coordinatorReset,
                                "User does not exist", Snackbar.LENGTH_LONG
                            )
                            snack.show()
                        }
                    } else {
                        // apply writes to disk in the background, but later reads of the "User"
                        // preferences see the new email and Id at once, before navigation
                        // continues.
                        val userSharedPreferences = activity!!.getSharedPreferences(
                            "User", Context.MODE_PRIVATE
                        )
                        val edit = userSharedPreferences.edit()
                        edit.putString("email", it.value.userAccountEmailAddress)
                        edit.putString("Id", it.value.id)
                        edit.apply()
                        findNavController().navigate(R.id.passwordCodeVerification)
                    }
                }
               is Resource.Failure-> {
                   if (::progressDialog.isInitialized) progressDialog.dismiss()
                   val snack: Snackbar = Snackbar.make(
                       coordinatorReset,
                       "Error, try again", Snackbar.LENGTH_LONG
                   ).setAction("RETRY") {
                       resetCodeFunc()
                   }
                   snack.setActionTextColor(Color.RED)
                   snack.show()
               }
            }
        })

        // The keyboard is hidden using the tapped button's window token before the request goes
        // out.
        btn.setOnClickListener { v: View ->
            val imm: InputMethodManager =
                activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            resetCodeFunc()
        }
    }

    /**
     * Trimming makes whitespace-only input count as empty: "  " becomes "", the field shows "Email
     * Required" and no request is sent.
     */
    private fun resetCodeFunc() {
        val sEmail = email.text.toString().trim()
        if (TextUtils.isEmpty(sEmail)) {
            email.error = "Email Required"
        } else {
            val passwordResetModel = PasswordResetModel()
            passwordResetModel.user_account_email_address = sEmail
            passwordResetModel.user_account_phone_number = ""
            // Only the email is filled in; the phone number is sent as an empty string and the
            // reset channel is fixed to "sd_email_address".
            passwordResetModel.sd_reset_code_with = "sd_email_address"
            // Each call creates a new dialog and the field now points to it, so the observer
            // dismisses the most recent dialog.
            progressDialog = ProgressDialog(requireContext())
            progressDialog.show()
            // setContentView is called after show, so the custom verifying layout replaces the one
            // the dialog installs when it is first shown.
            progressDialog.setContentView(R.layout.verifying_layout)
            // The transparent window background leaves only verifying_layout's own drawing
            // visible.
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            viewModel.resetCode(passwordResetModel)
        }
    }
}
