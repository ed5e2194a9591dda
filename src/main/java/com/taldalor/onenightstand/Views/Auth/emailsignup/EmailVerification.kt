/*
 * Lets a user finish email sign-up by typing a code split over four one-character text fields, and
 * lets them ask for the code to be sent again. onCreate builds the verification and resend view
 * models through ViewModelsFactory. onViewCreated wires the fields, the resend link and the
 * LiveData observers; each request starts from a click or a text change, and its reply is handled
 * in an observer. The email address comes from the IndividualDetails preferences. After a 200
 * verification reply the user id and tokens go into the User preferences and the Firebase
 * messaging token goes to the device-information API, and a 200 reply there hands control to the
 * host through Verification. Both requests share progressDialog, which is replaced each time one
 * starts.
 */
package com.taldalor.onenightstand.Views.Auth.emailsignup

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.ApiCall.DeviceInformation.UpdateDeviceInformationInterface
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.DeviceInformation.UpdateDeviceInformationRepository
import com.taldalor.onenightstand.Repositories.signup.EmailCodeResendRepository
import com.taldalor.onenightstand.Repositories.signup.EmailVerificationRepository
import com.taldalor.onenightstand.Viewmodels.DeviceInformation.UpdateDeviceInformationViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailCodeResendViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailCodeVerificationInterface
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailResendCodeInterface
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

/**
 * Setup is split across the lifecycle: view models exist from onCreate, views and observers from
 * onViewCreated. Observers are tied to viewLifecycleOwner, so they stop with the view rather than
 * with the fragment.
 */
class EmailVerification : Fragment() {

    private lateinit var factory: ViewModelsFactory
    private lateinit var factoryResend: ViewModelsFactory
    /**
     * factoryDevice and viewModelDevice are set only inside sendDeviceInformation, once the
     * Firebase token arrives, because the device API needs the auth token from the verification
     * reply.
     */
    private lateinit var factoryDevice : ViewModelsFactory
    private lateinit var viewModel: EmailVerificationViewModel
    private lateinit var resendViewModel: EmailCodeResendViewModel
    private lateinit var viewModelDevice : UpdateDeviceInformationViewModel
    /**
     * Read from preferences in onViewCreated with an empty-string default; getResetCode sends
     * nothing while it is empty.
     */
    private var email: String? = null
    private var id: String? = null
    private val TAG = "EmailVerificationCodeAc"
    /**
     * Assigned only by getResetCode and sendCode, never in a lifecycle method, so every use checks
     * isInitialized first. A later request replaces the reference to an earlier dialog.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var userEmail: TextView
    private lateinit var internetConnectionStatus: InternetConnectionStatus

    private lateinit var codeOne: EditText
    private lateinit var codeTwo: EditText
    private lateinit var codeThree: EditText
    private lateinit var codeFour: EditText
    private lateinit var progressBar: ProgressBar
    private lateinit var resend: TextView
    /**
     * Set in onAttach by casting the host context, and used only after the device-information
     * reply returns status 200.
     */
    private lateinit var go_to_home: Verification


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models are keyed by class in this fragment's ViewModelStore. After a
        // configuration change, get returns the existing instance and the factory passed here is
        // not consulted.
        val api = ApiService().getRetrofit(EmailCodeVerificationInterface::class.java)
        val repository = EmailVerificationRepository(api)
        factory = ViewModelsFactory(repository)
        viewModel = ViewModelProvider(this, factory).get(
            EmailVerificationViewModel::class.java
        )

        val apiResending = ApiService().getRetrofit(EmailResendCodeInterface::class.java)
        val repositoryResend = EmailCodeResendRepository(apiResending)
        factoryResend = ViewModelsFactory(repositoryResend)
        resendViewModel = ViewModelProvider(this, factoryResend).get(
            EmailCodeResendViewModel::class.java
        )

        // onCreate runs after onAttach, so activity is set when this cast runs.
        internetConnectionStatus = InternetConnectionStatus(activity as Context)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_email_verification, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        codeOne = view.findViewById(R.id.codeOne)
        codeTwo = view.findViewById(R.id.codeTwo)
        codeThree = view.findViewById(R.id.codeThree)
        codeFour = view.findViewById(R.id.codeFour)
        progressBar = view.findViewById(R.id.progressCodeVerification)
        resend = view.findViewById(R.id.resendEmailCode)
        userEmail = view.findViewById(R.id.txtEmailReset)
        coordinatorLayout = view.findViewById(R.id.emailVerification)

        // The bar starts hidden and nothing here shows it; progress is shown through
        // progressDialog instead.
        progressBar.visibility = View.GONE

        // The !! on the email read means email is non-null afterwards. A missing key gives the
        // empty-string default, which userEmail shows as blank and getResetCode treats as no
        // address.
        val sharedPreferences: SharedPreferences = activity?.getSharedPreferences(
            "IndividualDetails",
            Context.MODE_PRIVATE
        )!!
        email = sharedPreferences.getString("email", "")!!
        id = sharedPreferences.getString("Id", "")

        userEmail.text = email


        // A resend is sent only when isConnected reports a connection. Otherwise a snackbar is shown
        // and nothing is requested.
        resend.setOnClickListener {
            if (internetConnectionStatus.isConnected()) {
                val imm =
                    activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
                getResetCode()
            } else {
                val snackbar = Snackbar.make(
                    coordinatorLayout, "No internet connection",
                    Snackbar.LENGTH_LONG
                )
                snackbar.show()
            }


        }

        // Focus and the keyboard go to the first field so typing can start at once; the watchers
        // below then move focus forward one field per character.
        codeOne.requestFocus()
        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codeOne, InputMethodManager.SHOW_IMPLICIT)


        codeOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // before - count == 1 picks out a one-character deletion, e.g. before=1, count=0 when
            // the field is cleared; focus stays and the field returns to the unselected look. Any
            // other change, such as typing one character (before=0, count=1), marks the field
            // selected and jumps to codeTwo.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (before - count == 1) {
                    codeOne.requestFocus()
                    codeOne.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    codeOne.setBackgroundResource(R.drawable.code_selected_background)
                    codeTwo.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }


        })

        codeTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                // Same rule as codeOne, plus a count == 0 case: a change that inserts nothing
                // keeps focus here instead of moving to codeThree. For example, clearing two
                // characters at once gives before=2, count=0, so before - count is 2 and the count
                // == 0 branch applies.
                if (before - count == 1) {
                    codeTwo.setBackgroundResource(R.drawable.code_unseleted_background)
                    codeTwo.requestFocus()
                } else {
                    if (count == 0) {
                        codeTwo.setBackgroundResource(R.drawable.code_unseleted_background)
                        codeTwo.requestFocus()

                    } else {
                        codeTwo.setBackgroundResource(R.drawable.code_selected_background)
                        codeThree.requestFocus()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }


        })

        codeThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                // There is no count == 0 check here, so a change that removes two or more
                // characters at once still moves focus on to codeFour.
                if (before - count == 1) {
                    codeThree.setBackgroundResource(R.drawable.code_unseleted_background)
                    codeThree.requestFocus()
                } else {
                    codeThree.setBackgroundResource(R.drawable.code_selected_background)
                    codeFour.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }


        })

        codeFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Typing into the last field is what submits. Once codeOne to codeThree are
                // non-empty and a connection is reported, confirmCodeSent runs and checks all four
                // fields again. With no connection only a toast appears, and nothing is retried
                // until the last field changes again.
                if (before - count == 1) {
                    codeFour.requestFocus()
                    codeFour.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    codeFour.setBackgroundResource(R.drawable.code_selected_background)
                    if (codeOne.text.toString() != "") {
                        if (codeTwo.text.toString() != "") {
                            if (codeThree.text.toString() != "") {
                                if (internetConnectionStatus.isConnected()) {
                                    confirmCodeSent()
                                } else {
                                    Toast.makeText(
                                        activity, "Check internet connection", Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                }


            }

            override fun afterTextChanged(s: Editable?) {


            }


        })

        // Each field gets the field before it for backspace handling. codeOne has none, which is
        // why GenericKeyEvent excludes codeOne before touching previousView.
        codeOne.setOnKeyListener(GenericKeyEvent(codeOne, null))
        codeTwo.setOnKeyListener(GenericKeyEvent(codeTwo, codeOne))
        codeThree.setOnKeyListener(GenericKeyEvent(codeThree, codeTwo))
        codeFour.setOnKeyListener(GenericKeyEvent(codeFour, codeThree))


        // Only status 200 stores the credentials and goes on to device registration; any other
        // status shows the server's message. progressDialog is assigned in sendCode, so an
        // instance made while the request was out has none.
        viewModel.codeVerification.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    val status = it.value.status
                    val responseData = it.value

                    if (status == 200) {
                        // The dialog is dismissed before the device step, so no progress indicator
                        // shows while the Firebase token and the device request are pending.
                        if (::progressDialog.isInitialized) progressDialog.dismiss()
                        val sharedPreferences: SharedPreferences = activity?.getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE
                        )!!
                        // apply writes the User preferences asynchronously. The token is passed
                        // straight to sendDeviceInformation rather than read back, so the device
                        // call does not wait on the write.
                        val editor = sharedPreferences.edit()
                        editor.putString("UserId", responseData.userId)
                        editor.putString("token", responseData.token)
                        editor.putString("refreshToken", responseData.refreshToken)
                        editor.apply()
                       sendDeviceInformation(responseData.token)

                    } else {
                        if (::progressDialog.isInitialized) progressDialog.dismiss()
                        val imm =
                            requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                        val snackbar = Snackbar.make(
                            coordinatorLayout, "${responseData.message}",
                            Snackbar.LENGTH_LONG
                        )

                        snackbar.show()
                    }
                }
                is Resource.Failure -> {
                    // Failure shows errorBody as given and offers no RETRY, unlike the resend and
                    // device failures.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val imm =
                        requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                    val snackbar = Snackbar.make(
                        coordinatorLayout, "${it.errorBody}",
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.show()
                }
                else -> {

                }
            }

        }

        // Every resend Success or Failure dismisses the shared dialog. A 200 status only confirms
        // with a snackbar and leaves the typed fields as they are. Failure offers RETRY, which
        // runs getResetCode again and so opens a new dialog.
        resendViewModel.resetCodeResponse.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    val response = it.value
                    Log.i(TAG, "onViewCreated: ${response.status} ${response.message}")
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    if (response.status == 200) {
                        val snackbar = Snackbar.make(
                            coordinatorLayout,
                            "Code sent",
                            Snackbar.LENGTH_LONG
                        )
                        snackbar.show()
                    } else {
                        val imm =
                            requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                        val snackbar = Snackbar.make(
                            coordinatorLayout, "${response.message}",
                            Snackbar.LENGTH_LONG
                        )
                        snackbar.show()
                    }
                }

                is Resource.Failure -> {
                    Log.i(TAG, "onViewCreated: ${it.errorBody} ${it.errorCode}")
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val imm =
                        requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().windowToken, 0)
                    val snackbar =
                        Snackbar.make(
                            coordinatorLayout, "Error, try again",
                            Snackbar.LENGTH_LONG
                        ).setAction(
                        "RETRY"
                    ) {
                        getResetCode()
                    }
                    snackbar.setActionTextColor(Color.RED)
                    snackbar.show()
                }
                else -> {
                }
            }
        }

    }

    /**
     * Handles backspace on a field that is already empty, where the text does not change and so no
     * TextWatcher fires. Returning true consumes the key; every other key or action returns false,
     * so the EditText handles it normally.
     */
    class GenericKeyEvent(private val currentView: EditText, private val previousView: EditText?) :
        View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Only ACTION_DOWN is handled, so one key press clears at most one field even though
            // an ACTION_UP also arrives.
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // The id check keeps codeOne, whose previousView is null, away from the !! below.
                if (keyCode == KeyEvent.KEYCODE_DEL && currentView.id != R.id.codeOne) {
                    // On delete in an empty field, clear the previous field and move back to it
                    if (currentView.text.isEmpty()) {
                        previousView!!.text = null
                        previousView.requestFocus()
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Gets the Firebase messaging token, then sends it to the device-information API,
     * authenticated with the token from the verification response. Only a status 200 reply moves
     * on via go_to_home; any other answer offers RETRY.
     */
    private fun sendDeviceInformation(successToken : String?){
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
        if (task.isSuccessful){
            if(task.result != null){
                // successToken must be non-null here, since the !! throws otherwise. Each call,
                // including a RETRY, builds a new Retrofit service carrying that token.
                val api = TokenApiService().getRetrofit(UpdateDeviceInformationInterface::class.java, token = successToken!!)
                val repository = UpdateDeviceInformationRepository(api)
                factoryDevice = ViewModelsFactory(repository)
                // After the first call the ViewModelStore already holds an
                // UpdateDeviceInformationViewModel, so get returns that instance and the
                // factoryDevice from later calls is not used.
                viewModelDevice = ViewModelProvider(this, factoryDevice).get(UpdateDeviceInformationViewModel::class.java)
                // Observers are removed before one is added, so each RETRY, which calls this
                // method again, leaves a single observer rather than one per attempt.
                viewModelDevice.deviceInformation.removeObservers(viewLifecycleOwner)
                viewModelDevice.deviceInformation.observeNew(viewLifecycleOwner){
                    when(it){
                        is Resource.Success ->{
                            // hide keeps the dialog object, while the Failure branch dismisses it.
                            // Either way, the dialog was already dismissed in the verification
                            // observer before this step began.
                            if (::progressDialog.isInitialized) progressDialog.hide()
                            if (it.value.status == 200){
                                go_to_home.go_to_profile_details()
                            }else{
                                Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                                    .setAction("RETRY") { sendDeviceInformation(successToken) }
                                    .setActionTextColor(Color.RED).show()
                            }

                        }

                        is Resource.Failure ->{
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                            Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                                .setAction("RETRY") { sendDeviceInformation(successToken) }
                                .setActionTextColor(Color.RED).show()
                        }

                    }
                }
                // The model is filled only with the messaging token, task.result as a string. The
                // observer above is registered before this request is made, so its reply is seen.
                val deviceInfo = UpdateDeviceInformationModel()
                 deviceInfo.user_account_device_token_information = task.result.toString()
                viewModelDevice.updateDeviceInformation(deviceInfo)
            }else{
                // A successful fetch with a null token and a failed fetch both only log. No
                // snackbar or RETRY is shown, and go_to_home is not reached.
                Log.i(TAG, "onCreate: Nothing}")
            }
        }else{
            Log.i(TAG, "onCreate: Error")
        }
    })
    }

    /**
     * Requests a new code for the stored email and does nothing when the email is empty. The
     * dialog is shown before setContentView because ProgressDialog builds its own content when
     * first shown. Setting the custom layout afterwards replaces that content, and the transparent
     * window background leaves only the layout visible.
     */
    private fun getResetCode() {
        if (email != "") {
            progressDialog = ProgressDialog(activity)
            progressDialog.show()
            progressDialog.setContentView(R.layout.verifying_layout)
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            resendViewModel.resendCode("sd_email_address",email!!)

        }

    }

    /**
     * Joins the trimmed field texts in order, e.g. 7, 3, 0, 5 gives 7305, and passes the result to
     * sendCode. If any field is empty after trimming, such as one holding a single space, Invalid
     * code is shown instead.
     */
    private fun confirmCodeSent() {
        val codeNumberOne = codeOne.text.toString().trim()
        val codeNumberTwo = codeTwo.text.toString().trim()
        val codeNumberThree = codeThree.text.toString().trim()
        val codeNumberFour = codeFour.text.toString().trim()

        if (!TextUtils.isEmpty(codeNumberOne) && !TextUtils.isEmpty(codeNumberTwo) && !TextUtils.isEmpty(
                codeNumberThree
            ) && !TextUtils.isEmpty(codeNumberFour)
        ) {
            val code = codeNumberOne + codeNumberTwo + codeNumberThree + codeNumberFour
            sendCode(code)

        } else {
            val snackbar = Snackbar.make(coordinatorLayout, "Invalid code", Snackbar.LENGTH_LONG)
            snackbar.show()
        }

    }

    /**
     * Shows the same verifying dialog as getResetCode and starts verification. The reply arrives
     * through viewModel.codeVerification, whose observer dismisses this dialog.
     */
    private fun sendCode(verificationCode: String) {
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            viewModel.verifyCode(verificationCode,"sd_email_address")

    }


    /**
     * The cast throws ClassCastException unless the host implements Verification. onAttach runs
     * before onCreate, so go_to_home is set before any observer can fire.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        go_to_home = context as Verification
    }

}
