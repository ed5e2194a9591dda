/*
 * Collects a four-digit code typed one digit per field, sends it for verification, and lets the
 * user ask for a new code. onAttach keeps the host as a Verification, and onCreate builds both
 * view models. onViewCreated binds the views and then runs initViews, which reads the stored phone
 * and id, wires the resend click and registers both observers, and then editCheck, which wires
 * focus movement between the fields. Typing the fourth digit leads through confirmCodeSent and
 * sendCode to the verification request. Both requests share one progressDialog field, which each
 * observer dismisses when its result arrives.
 */
package com.taldalor.onenightstand.Views.Auth.phonesignup

import android.app.ProgressDialog
import android.content.Context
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.signup.EmailCodeResendRepository
import com.taldalor.onenightstand.Repositories.signup.EmailVerificationRepository
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailCodeResendViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailCodeVerificationInterface
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailResendCodeInterface
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.google.android.material.snackbar.Snackbar
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class PhoneNumberVerification : Fragment() {

    private val TAG = "PhoneVerificationCode"

    //Edit texts
    private lateinit var first: EditText
    private lateinit var second: EditText
    private lateinit var third: EditText
    private lateinit var fourth: EditText

    //Text view
    private lateinit var title: TextView
    private lateinit var resend: TextView

    //Interface
    private lateinit var go_to_home: Verification

    //Progress dialog
    private lateinit var progressBar: ProgressBar
    /**
     * Reassigned with a new dialog on every sendCode or getResetCode call. The observers test
     * isInitialized before dismissing, because reading an unassigned lateinit field throws.
     */
    private lateinit var progressDialog: ProgressDialog

    //Coordinator layout for snack bar
    private lateinit var coordinatorLayout: CoordinatorLayout

    //Phone number
    private var phone: String = ""
    /**
     * Both values are loaded from the "IndividualDetails" preferences in initViews. An empty phone
     * turns getResetCode into a no-op, and id is the value sent with a resend request.
     */
    private var id: String = ""

    //Back button
    private lateinit var back: RelativeLayout

    //Viewmodel
    private lateinit var viewModel: EmailVerificationViewModel
    private lateinit var factory: ViewModelsFactory

    //Resend viewmodel
    private lateinit var resendViewModel: EmailCodeResendViewModel
    private lateinit var factoryResend: ViewModelsFactory

    //Device viewmodels factory
    private lateinit var factoryDevice: ViewModelsFactory

    //check connection status
    private lateinit var checkConnection: InternetConnectionStatus

    /**
     * The view models are requested with the fragment as owner, so they stay with the fragment
     * instance and survive configuration changes; the views are not touched here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireActivity is safe here because onCreate runs after onAttach.
        checkConnection = InternetConnectionStatus(requireActivity())

        //Email code verification viewmodels
        val remoteDataSource = ApiService().getRetrofit(EmailCodeVerificationInterface::class.java)
        factory = ViewModelsFactory(EmailVerificationRepository(remoteDataSource))
        viewModel = ViewModelProvider(this, factory).get(EmailVerificationViewModel::class.java)

        //resend code verifictions
        val resendDataSource = ApiService().getRetrofit(EmailResendCodeInterface::class.java)
        factoryResend = ViewModelsFactory(EmailCodeResendRepository(resendDataSource))
        resendViewModel =
            ViewModelProvider(this, factoryResend).get(EmailCodeResendViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_number_verification, container, false)
    }

    /**
     * The fields must be bound before initViews and editCheck run, since both read these lateinit
     * views; reordering would throw on first access.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Edit texts
        first = view.findViewById(R.id.editOne)
        second = view.findViewById(R.id.editTwo)
        third = view.findViewById(R.id.editThree)
        fourth = view.findViewById(R.id.editFour)

        //Text Views
        resend = view.findViewById(R.id.txtResend)
        title = view.findViewById(R.id.txtTitleSignCode)

        //Coordinator Layout
        coordinatorLayout = view.findViewById(R.id.coordinatorCode)

        //init views
        initViews()

        //Edit Code check
        editCheck()
    }

    /**
     * Used both by the fourth field's watcher and by the Retry action. The four trimmed digits are
     * joined in field order, so "4", "7", "1", "9" becomes "4719". If any field is empty, only the
     * "Invalid code" snackbar appears and no request is made.
     */
    private fun confirmCodeSent() {
        val firstDigit = first.text.toString().trim()
        val secondDigit = second.text.toString().trim()
        val thirdDigit = third.text.toString().trim()
        val fourthDigit = fourth.text.toString().trim()

        if (TextUtils.isEmpty(firstDigit) || TextUtils.isEmpty(secondDigit) ||
            TextUtils.isEmpty(thirdDigit) || TextUtils.isEmpty(fourthDigit)
        ) {
            val snackbar = Snackbar
                .make(coordinatorLayout, "Invalid code", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else {
            val code: String = firstDigit + secondDigit + thirdDigit + fourthDigit
            sendCode(code)
        }
    }

    //confirmation code
    private fun sendCode(code: String) {
        /**
         * Show progress dialog
         */

        progressDialog = ProgressDialog(requireActivity())
        // setContentView is called after show because showing the dialog for the first time runs
        // its own creation, which would replace a layout set earlier.
        progressDialog.show()
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


        // The request is asynchronous. Its result comes back through codeVerification, which is
        // observed in initViews, and that observer dismisses this dialog.
        viewModel.verifyCode(code, "sd_phone_number")
    }

    private fun initViews() {


        // Because getString is given a "" default, a missing key yields an empty string, so the !!
        // does not throw in that case.
        val sharedPreferences =
            requireActivity().getSharedPreferences("IndividualDetails",
                Context.MODE_PRIVATE)
        phone = sharedPreferences.getString("Phone","")!!
        id = sharedPreferences.getString("Id","")!!


        title.text = "Type the verification code we've sent to " + phone

        //Resend button click
        resend.setOnClickListener { view ->
            if (checkConnection.isConnected()) {
                val imm =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                getResetCode()
            } else {
                val snackbar = Snackbar
                    .make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.show()
            }
        }

        /**
         * Observe changes
         */
        viewModel.codeVerification.observeNew(viewLifecycleOwner, { data ->
            when (data) {
                is Resource.Success -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val responseData = data.value
                    responseData.let {
                        // The status checked here is the one in the response body, separate from
                        // whether the call itself succeeded.
                        if(it.status == 200){
                            // The user id and both tokens go to the "User" preferences with apply,
                            // which writes to disk in the background, and then the host is asked
                            // to move on to profile details.
                            val sharedPreferences =
                                requireActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
                            val editor = sharedPreferences.edit()
                            editor.putString("UserId", it.userId)
                            editor.putString("token", it.token)
                            editor.putString("refreshToken", it.refreshToken)
                            editor.apply()

                            go_to_home.go_to_profile_details()
                        } else {
                            // On a non-200 status the dialog is dismissed, the keyboard is hidden
                            // and the server's message is shown. String.format turns a null
                            // message into the text "null".
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                            val imm =
                                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                            Snackbar.make(coordinatorLayout, String.format("%s", it.message), Snackbar.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val imm =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                    // Retry calls confirmCodeSent, so it re-reads whatever the four fields hold at
                    // that moment and does not reuse the earlier code.
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                        .setAction("RETRY") {
                            confirmCodeSent()
                        }
                        .setActionTextColor(Color.RED)
                        .show()
                }

            }
        })


        /**
         * Observe changes
         */
        resendViewModel.resetCodeResponse.observeNew(viewLifecycleOwner, { data ->
            when (data) {
                is Resource.Success -> {
                    // Dismisses whichever dialog the field currently holds, which after a resend
                    // is the one getResetCode opened.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val responseData = data.value
                    responseData.let {
                        // On success only a snackbar appears; the four fields keep whatever the
                        // user typed.
                        if(it.status == 200) {
                      Snackbar.make(coordinatorLayout,"Code sent",Snackbar.LENGTH_LONG).show()
                        } else {
                            val imm =
                                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                            Snackbar.make(coordinatorLayout, String.format("%s", it.message), Snackbar.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val imm =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                        .setAction("RETRY") {
                            // Retry goes back through getResetCode, which checks that the phone is
                            // non-empty but does not re-check the connection.
                            getResetCode()
                        }
                        .setActionTextColor(Color.RED)
                        .show()
                }

            }
        })
    }

    /**
     * Focus and a keyboard request are placed on the first field so that typing can start at once.
     * Each watcher then moves focus one field forward.
     */
    private fun editCheck() {

        first.requestFocus()
        val imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(first, InputMethodManager.SHOW_IMPLICIT)

        first.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // before - count equals 1 when a single character is removed and nothing is
                // inserted. Deleting a digit gives before=1, count=0, so focus stays here and the
                // unselected background is set. Typing a digit gives before=0, count=1, a result
                // of -1, so the else branch highlights this field and moves to the next one.
                if ((before - count) == 1) {
                    first.requestFocus()
                    first.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    first.setBackgroundResource(R.drawable.code_selected_background)
                    second.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        second.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((before - count) == 1) {
                    second.requestFocus()
                    second.setBackgroundResource(R.drawable.code_unseleted_background)
                } else if (count == 0) {
                    second.requestFocus()
                    second.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    second.setBackgroundResource(R.drawable.code_selected_background)
                    third.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        third.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((before - count) == 1) {
                    third.requestFocus()
                    third.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    third.setBackgroundResource(R.drawable.code_selected_background)
                    fourth.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        fourth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((before - count) == 1) {
                    fourth.requestFocus()
                    fourth.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    fourth.setBackgroundResource(R.drawable.code_selected_background)
                    // Entering the fourth digit submits automatically once the first three fields
                    // are non-empty. confirmCodeSent then checks all four fields again, including
                    // this one.
                    if (first.text.toString() != "" && second.text.toString() != "" && third.text.toString() != "") {
                        if(checkConnection.isConnected()) {
                            confirmCodeSent()

                        } else {
                            val snackbar = Snackbar
                                .make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.show()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // The first field gets no previous view; GenericKeyEvent never reads it for the field
        // whose id is editOne.
        first.setOnKeyListener(GenericKeyEvent(first, null))
        second.setOnKeyListener(GenericKeyEvent(second, first))
        third.setOnKeyListener(GenericKeyEvent(third, second))
        fourth.setOnKeyListener(GenericKeyEvent(fourth, third))
    }

    /**
     * Handles Backspace in an already empty field, where no text change fires and so the
     * TextWatchers cannot react. Example: the fields hold "4", "7" and an empty third field, with
     * focus on the third; Backspace clears "7" and moves focus to the second field. Clearing the
     * previous field fires that field's watcher deletion branch, which resets its background.
     */
    class GenericKeyEvent(private val currentView: EditText, private val previousView: EditText?) :
        View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Requires a non-null event. Only key-down of DEL is acted on, so the matching key-up
            // is passed through untouched.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (currentView.id != R.id.editOne && currentView.text.isEmpty()) {
                    // Reached only for fields other than editOne, and each of those is given a
                    // non-null previous view in editCheck. Returning true consumes the key; every
                    // other case returns false, so the EditText handles the key normally.
                    previousView!!.setText(null)
                    previousView.requestFocus()
                    return true
                }
            }
            return false
        }


    }

    private fun getResetCode() {
        // With an empty phone nothing happens: no dialog is shown and no request is sent. The
        // request itself carries id, not the phone number.
        if (phone != "") {
            /**
             * Show progress dialog
             */

            progressDialog = ProgressDialog(requireActivity())
            progressDialog.show()
            progressDialog.setContentView(R.layout.verifying_layout)
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // The result arrives through resetCodeResponse, whose observer dismisses this dialog.
            resendViewModel.resendCode("sd_phone_number", id)
        }
    }
    /**
     * The host context must implement Verification, or this cast throws ClassCastException at
     * attach time. The stored reference is used only after a code is verified successfully.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        go_to_home = context as Verification
    }
}
