/*
 * Fragment that takes a new password twice, checks the two entries and sends the password with a
 * stored "Id" through a view model, then reacts to the server's answer. onCreate builds the chain
 * from a Retrofit service for SetNewPasswordI to a repository, a factory and the view model, and
 * onViewCreated binds the views, reads the Id, observes the response and wires the button. A click
 * runs newPassword for checks, then sendPassword, which shows a progress dialog that the observer
 * dismisses on either result. The host activity must implement Verification, because onAttach
 * casts to it.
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
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.SetNewPasswordRepository
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordNewPasswordViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.SetNewPasswordI
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class SetNewPassword : Fragment() {

    private lateinit var factory: ViewModelsFactory
    private lateinit var viewModel: ForgotPasswordNewPasswordViewModel
    private lateinit var password: TextInputEditText
    private lateinit var confirmPassword: TextInputEditText
    private lateinit var btn: MaterialButton
    private lateinit var progressDialog: ProgressDialog
    /**
     * Read again in every onViewCreated from the "User" preferences, falling back to "" when no
     * "Id" is stored.
     */
    private var Id: String? = null
    /**
     * Set in onAttach by casting the host context, so a host that does not implement Verification
     * throws ClassCastException there.
     */
    private lateinit var go_to_home_layout: Verification
    private lateinit var coordinatorNew: CoordinatorLayout
    private lateinit var internetConnectionStatus: InternetConnectionStatus


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment through ViewModelProvider, so the same
        // instance and its response data are returned after a configuration change.
        val retrofitService = ApiService().getRetrofit(SetNewPasswordI::class.java)
        val setNewRepository : BaseRepository = SetNewPasswordRepository(retrofitService)
        factory = ViewModelsFactory(setNewRepository)
        viewModel=ViewModelProvider(this,factory).get(ForgotPasswordNewPasswordViewModel::class.java)

        internetConnectionStatus = InternetConnectionStatus(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_set_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        password=view.findViewById(R.id.newPassword)
        confirmPassword=view.findViewById(R.id.confirmPassword)
        btn=view.findViewById(R.id.btnCheckPassword)
        coordinatorNew=view.findViewById(R.id.coordinatorNew)
       var sharedPreferences = requireActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
        Id=sharedPreferences.getString("Id", "")


        // Observing with viewLifecycleOwner ties the callback to the view, so it stops when the
        // view is destroyed and is registered again on the next onViewCreated.
        viewModel.newPasswordResponse.observeNew(viewLifecycleOwner) {

            when (it) {

                is Resource.Success -> {
                    // The dialog is created only in sendPassword, so every result path dismisses
                    // the one shown for the latest request, if this instance made it.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()

                    // Only status 200 counts as success; any other status arriving inside a
                    // Success falls to the "Password not updated" branch.
                    when (it.value.status) {
                        200 -> {
                            // Accounts without a first name still need their profile details
                            if (it.value.user_account_first_name == null) {

                                go_to_home_layout.go_to_profile_details()
                            } else {
                               val snackbar = Snackbar.make(coordinatorNew, "Password changed successfully.", Snackbar.LENGTH_LONG)
                                snackbar.show()
                            }

                        }

                        else -> {
                            val snackbar = Snackbar.make(coordinatorNew, "Password not updated", Snackbar.LENGTH_LONG)
                            snackbar.show()
                        }
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // RETRY calls newPassword rather than resending, so the current field contents
                    // are checked again before any new request.
                    val snackbar = Snackbar.make(coordinatorNew, "Error, try again", Snackbar.LENGTH_LONG)
                        .setAction("RETRY") {

                            newPassword()
                        }
                    snackbar.setActionTextColor(Color.RED)

                    snackbar.show()

                }


            }


        }

        // The clicked button's window token is used to hide the soft keyboard before validation,
        // so it does not cover the snackbars.
        btn.setOnClickListener {view->
            val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            newPassword()


        }

    }
    /**
     * Checks run in order and stop at the first failure: an empty password, then an empty
     * confirmation, then a mismatch. Both values are trimmed first, so "abc " and "abc" match and
     * "abc" is sent.
     */
    private fun newPassword() {
        val passwordString: String = password.text.toString().trim()
        val confPassword: String = confirmPassword.text.toString().trim()

        if (TextUtils.isEmpty(passwordString))
            password.error = "Password Required"
        else if (TextUtils.isEmpty(confPassword))
            confirmPassword.error = "Confirm Password Required"
        else if (passwordString != confPassword) {
            val snackbar = Snackbar.make(coordinatorNew, "Passwords do not match", Snackbar.LENGTH_LONG)
           snackbar.show()
        } else {
            sendPassword(passwordString)
        }
    }

    private fun sendPassword(pass: String) {

        // A new dialog is created for each request and replaces the field, so the observer
        // dismisses the dialog of the latest send.
        progressDialog = ProgressDialog(requireActivity())
        progressDialog.show()
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The !! throws if Id is still null when this runs.
        viewModel.setNewPassword(Id!!, pass)

    }

    /**
     * onAttach runs before onCreate, so go_to_home_layout is set before any response can reach the
     * observer.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        go_to_home_layout=context as Verification
    }


}
