/*
 * Collects a phone number for sign-up, submits it through a view model and reacts to the server's
 * answer. The sign-up button and the RETRY action both enter getData, which checks the input,
 * builds the full number from the dial code and the typed digits, and opens a confirmation sheet.
 * Confirming opens a terms dialog whose agree button shows a progress dialog and calls
 * sendDetails. The answer comes back through registerResponse, observed in onViewCreated, while
 * the dial code and flag start at a default and change through a searchable country sheet.
 */
package com.taldalor.onenightstand.Views.Auth.phonesignup

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.Countries.Countries
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.signup.EmailSignUpRepository
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailSignUpViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailSignUpInterface
import com.taldalor.onenightstand.Views.Auth.phonesignup.adapter.CustomCountryCodesAdapter
import com.taldalor.onenightstand.Views.Auth.phonesignup.adapter.PhoneNumbersAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class SignUpPhoneNumber : Fragment() {

    private lateinit var recyclerCountryCodes: RecyclerView
    private lateinit var phone: EditText
    private lateinit var go_to_verification: MaterialButton
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var phoneNumbersAdapter: PhoneNumbersAdapter
    private var adapter: CustomCountryCodesAdapter? = null
    private lateinit var imgSelectedCountry: ImageView
    private lateinit var selectedCode: MaterialTextView
    private lateinit var countries: Countries
    private lateinit var linearSelectCountry: LinearLayout
    private lateinit var viewModel: EmailSignUpViewModel
    private var factory: ViewModelsFactory? = null
    private lateinit var checkConnection: InternetConnectionStatus
    private lateinit var progressDialog: ProgressDialog
    private lateinit var policies: TextView
    private var login: TextView? = null

    /**
     * Full number last sent for registration. It is set in sendDetails only when a request is
     * actually made and read by the success handler when saving to shared preferences, so it holds
     * the most recently sent number.
     */
    private var phoneN = ""
    /**
     * Dial code put in front of the typed digits in getData. It starts empty, gets its default in
     * onViewCreated and is replaced when a country is picked in the sheet.
     */
    private var code = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkConnection = InternetConnectionStatus(requireActivity())
        val apiService = ApiService().getRetrofit(EmailSignUpInterface::class.java)
        val repository = EmailSignUpRepository(apiService)
        factory = ViewModelsFactory(repository)
        // The view model is scoped to the fragment, not its view, so it and its registerResponse
        // outlive view recreation; this is why the observer below is bound to viewLifecycleOwner.
        viewModel = ViewModelProvider(this, factory!!)[EmailSignUpViewModel::class.java]
        countries = Countries()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_phone_number, container,
            false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        go_to_verification = view.findViewById(R.id.phone_number_sign_up_button)
        phone = view.findViewById(R.id.editUserPhoneNumberRegister)
        coordinatorLayout = view.findViewById(R.id.coordinatorPhoneReg)
        imgSelectedCountry = view.findViewById(R.id.imgSelectedPhoneImageRegister)
        selectedCode = view.findViewById(R.id.txtSelectedPhoneNumberRegister)
        linearSelectCountry = view.findViewById(R.id.linearSelectCountryRegister)
        policies = view.findViewById(R.id.agree)
        policies.movementMethod = LinkMovementMethod.getInstance()


        // The label and code are set together so the prefix the user sees and the one getData uses
        // agree; the image below is the matching default flag.
        selectedCode.text = "+254"
        code = "+254"

        Glide.with(this).load(R.drawable.flag_ke).into(imgSelectedCountry)

        // The observer is tied to the fragment's view and takes only answers that come after it.
        viewModel.registerResponse.observeNew(viewLifecycleOwner){
            when(it){
                is Resource.Success -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val result = it.value
                    // Status is read from the body of a successful response: 200 saves and
                    // navigates, 400 is reported as an already used number, and any other status
                    // shows the server's own message.
                    if (result.status == 200){
                        // Phone, Id and type are written to the IndividualDetails file; apply
                        // writes in the background, and navigation follows at once.
                        val sharedPref = activity?.getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                        val editor = sharedPref!!.edit()
                        editor.putString("Phone", phoneN)
                        editor.putString("Id", result.id.toString())
                        editor.putString("type", "Phone")
                        editor.apply()
                        findNavController().navigate(R.id.phoneNumberVerification)
                    }else if (result.status == 400){
                        val snack = Snackbar.make(
                            coordinatorLayout,
                            "Phone number already exist",
                            Snackbar.LENGTH_LONG)
                        snack.show()
                    }else{
                        val snack = Snackbar.make(
                            coordinatorLayout,
                            "${result.message}",
                            Snackbar.LENGTH_LONG)
                        snack.show()
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    val snack = Snackbar.make(
                        coordinatorLayout,
                        "Error, try again",
                        Snackbar.LENGTH_LONG).setAction(
                        "RETRY"
                    ) {
                        // RETRY restarts from getData, so the number is read from the field again
                        // and the confirmation and terms dialogs reappear rather than resending
                        // directly.
                        getData()
                    }
                    snack.setActionTextColor(Color.RED)
                    snack.show()
                }

            }

        }

        go_to_verification.setOnClickListener {
            getData()
        }

        linearSelectCountry.setOnClickListener {
            showBottomSheet()
        }
    }

    private fun showBottomSheet() {
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.phone_number_layout, null)
        val edtSearch = view.findViewById<EditText>(R.id.editSearchCountry)
        recyclerCountryCodes = view.findViewById(R.id.recyclerSearchCountry)
        // A new adapter is built each time the sheet opens. Its click callback copies the chosen
        // country's dial code into both the label and code, loads its image as the flag and closes
        // the sheet.
        phoneNumbersAdapter = PhoneNumbersAdapter(requireContext()) {
            selectedCode.text = it.dialCode
            code = it.dialCode!!
            Glide.with(this).load(it.image).into(imgSelectedCountry)
            dialog.dismiss()
        }
        phoneNumbersAdapter.getCountries(countries.COUNTRIES)
        recyclerCountryCodes.adapter = phoneNumbersAdapter
        recyclerCountryCodes.layoutManager = LinearLayoutManager(requireContext())
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change to the search text is handed to the adapter's filter, narrowing the
                // list loaded from countries.COUNTRIES.
                phoneNumbersAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        dialog.setContentView(view)
        dialog.show()

    }
    /**
     * Shows the built number for the user to confirm. Only the agree button of the terms dialog
     * that follows starts the request; disagree just closes that dialog and nothing is sent.
     */
    private fun confirmPhoneSheet(userPhone: String) {
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)

        val phoneSheet = LayoutInflater.from(requireContext()).inflate(
            R.layout.phone_number_confirmation,
            null
        )

        val btnConfirm = phoneSheet.findViewById<MaterialButton>(R.id.btnConfirm)
        val txtPhone = phoneSheet.findViewById<MaterialTextView>(R.id.txtPhone)

        txtPhone.text = userPhone

        btnConfirm.setOnClickListener {
            dialog.dismiss()
            val builder = AlertDialog.Builder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.terms_conditions_accept_for_email, null)
            val agree = view.findViewById<TextView>(R.id.txtAgree)
            val disagree = view.findViewById<TextView>(R.id.txtCancel)
            builder.setView(view)
            // This dialog shadows the sheet's dialog variable, so the dismiss calls in the
            // listeners below close the terms dialog; the sheet was already dismissed above.
            val dialog = builder.create()
            dialog.show()
            agree.setOnClickListener {
                dialog.dismiss()
                // This is the only place progressDialog is assigned. The observer dismisses it if it
                // was made: a view rebuilt after sendDetails gets the answer without one.
                progressDialog = ProgressDialog(activity)
                progressDialog.show()
                progressDialog.setContentView(R.layout.verifying_layout)
                progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                sendDetails(userPhone)
            }
            disagree.setOnClickListener {
                dialog.dismiss()
            }

        }
        dialog.setContentView(phoneSheet)
        dialog.show()
    }


    /**
     * Strips zeros from the front so a local form does not leave a zero after the dial code:
     * "0712345678" becomes "712345678", and with "+254" getData builds "+254712345678". A string
     * of only zeros, such as "000", returns "0".
     */
    private fun removeLeadingZeros(num: String): String {
        for (i in num.indices) {
            if (num[i] != '0') return num.substring(i)
        }
        return "0"
    }

    private fun getData() {
        // This local shadows the field, which is why the EditText is reached as this.phone below.
        // Surrounding spaces are trimmed before the checks.
        val phone = phone.text.toString().trim()
        // Checks run in order: an empty dial code first, then an empty number, which puts an error
        // on the field; only when both pass is the full number built.
        if (code == "") {
            val snack = Snackbar.make(
                coordinatorLayout,
                "Select dial code",
                Snackbar.LENGTH_LONG)
            snack.show()
        } else if (TextUtils.isEmpty(phone)) {
            this.phone.error = "Phone number required"
        }
        else {
            val userPhone = code + removeLeadingZeros(phone)
            val inputManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before the confirmation sheet opens over the field.
            inputManager.hideSoftInputFromWindow(this.phone.windowToken, 0)
            confirmPhoneSheet(userPhone)
        }
    }

    /**
     * Hides the keyboard, then registers only when isConnected() passes. Otherwise the progress
     * dialog opened by the caller stays on screen.
     */
    private fun sendDetails(userPhone: String) {
        val inputManager = requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputManager.hideSoftInputFromWindow(requireView().windowToken, 0)
        if (checkConnection.isConnected()) {
            // phoneN changes only when a request is made, so an offline attempt leaves the
            // previously sent value in place.
            phoneN = userPhone
            // Calls emailRegister with empty strings for the first two arguments and the number
            // third; the result arrives through registerResponse, not as a return value.
            viewModel.emailRegister("", "", userPhone, "sd_phone_number")
        } else {
            val snack = Snackbar.make(
                coordinatorLayout,
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snack.show()
        }
    }
}
