/*
 * Logs a user in by phone number and routes them to the next screen based on the server's status.
 * The user picks a dial code from a bottom sheet, which defaults to +254 with the Kenyan flag, and
 * types a number. The button checks connectivity, then getPhoneNumber builds an EmailLoginModel
 * and calls viewModel.loginUser. The observer registered in initView gets the result, dismisses
 * the progress dialog, writes shared preferences and navigates. The fields code, phoneN and
 * progressDialog carry state between the click, the request and the response. onCreate must build
 * the viewModel before onViewCreated calls initView, which observes it.
 */
package com.taldalor.onenightstand.Views.Auth.phonelogin

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.taldalor.onenightstand.ApiCall.Auth.Phone.PhoneLoginInterface
import com.taldalor.onenightstand.Apputils.HideKeyboard
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Models.Countries.Countries
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginRepository
import com.taldalor.onenightstand.Viewmodels.Login.phone.PhoneLoginViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.phonesignup.adapter.PhoneNumbersAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

/**
 * Deprecated APIs are used below, such as ProgressDialog and the permission result callback, so
 * their warnings are suppressed for the whole class.
 */
@Suppress("DEPRECATION")
class LoginPhoneNumber : Fragment() {
    private lateinit var viewModel: PhoneLoginViewModel
    private lateinit var phone: EditText
    private lateinit var btn: MaterialButton
    private lateinit var checkConnection: InternetConnectionStatus
    private lateinit var progressDialog: ProgressDialog
    private lateinit var coordinatorLogin: CoordinatorLayout
    /**
     * Dial code prefix: initView sets it to "+254", a country choice in the bottom sheet replaces
     * it, and getPhoneNumber prepends it to the typed number.
     */
    private var code: String = ""
    private lateinit var signUp: TextView
    /**
     * Set only when a request is sent and read later by the response observer, so it holds the
     * last submitted number, not whatever the field shows now.
     */
    private  var phoneN: String=""
    private lateinit var go_to_sign_up: MaterialTextView
    private lateinit var imgSelectedCountry:ImageView
    private lateinit var selectedCode:MaterialTextView
    private lateinit var linearSelectCountry:LinearLayout
    private lateinit var countries: Countries
    private lateinit var phoneNumbersAdapter: PhoneNumbersAdapter
    private lateinit var recyclerCountryCodes:RecyclerView
    private lateinit var factory: ViewModelsFactory
    private lateinit var hideKeyboard: HideKeyboard

    /**
     * Builds the chain ApiService, then PhoneLoginRepository, then ViewModelsFactory, then
     * PhoneLoginViewModel, scoped to this fragment. activity!! throws if the fragment is not
     * attached.
     */
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkConnection= InternetConnectionStatus(activity!!)
        countries= Countries()
        val apiInterface=ApiService().getRetrofit(PhoneLoginInterface::class.java)
        val repository=PhoneLoginRepository(apiInterface)
        factory= ViewModelsFactory(repository)
        viewModel= ViewModelProvider(this,factory)[PhoneLoginViewModel::class.java]
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_phone_number, container, false)
    }
    /**
     * The views must be bound before initView runs, because initView writes selectedCode and sets
     * listeners on btn and linearSelectCountry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phone = view.findViewById(R.id.editUserPhoneNumber)
        btn = view.findViewById(R.id.phone_number_sign_in_button)
        coordinatorLogin=view.findViewById(R.id.coordinatorPhoneLogin)
        imgSelectedCountry=view.findViewById(R.id.imgSelectedPhoneImage)
        selectedCode=view.findViewById(R.id.txtSelectedPhoneNumber)
        linearSelectCountry=view.findViewById(R.id.linearSelectCountry)
        //sign up

        initView()
        go_to_sign_up=view.findViewById(R.id.phone_number_login_sign_up_button)
        go_to_sign_up.setOnClickListener {
            findNavController().navigate(
                R.id.signUpPhoneNumber
            )
        }

    }
    private fun initView(){
        selectedCode.text="+254"
        code="+254"
        Glide.with(this).load(R.drawable.flag_ke).into(imgSelectedCountry)

        // The observer is tied to viewLifecycleOwner, so it stops receiving when the fragment's
        // view is destroyed.
        viewModel.phoneLoginResponse.observeNew(viewLifecycleOwner, Observer { response->

            when(response){
                is Resource.Success ->{
                    // progressDialog is lateinit and only created in getPhoneNumber, so this check
                    // avoids an UninitializedPropertyAccessException when no dialog exists yet.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // On 200, the returned id and phoneN go to the "UserPhone" preferences, and
                    // Phone and type go to "IndividualDetails", before moving to
                    // phoneLoginVerification.
                    if (response.value.status == 200){
                        val sharedPrefs=activity!!.getSharedPreferences("UserPhone", Context.MODE_PRIVATE)
                        val myEdit=sharedPrefs.edit()
                        myEdit.putString("UserId",response.value.id)
                        myEdit.putString("UserPhone",phoneN)
                        myEdit.apply()
                        val sharedPreferencesPhoneDetails = activity!!.getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                        val myEditSharedPreferencesPhoneDetails=sharedPreferencesPhoneDetails.edit()
                        myEditSharedPreferencesPhoneDetails.putString("Phone",phoneN)
                        myEditSharedPreferencesPhoneDetails.putString("type","phone")
                        myEditSharedPreferencesPhoneDetails.apply()
                        findNavController().navigate(R.id.phoneLoginVerification)
                    }else if(response.value.status == 401){
                        val snackbar = Snackbar.make(coordinatorLogin, "Account not verified, enter verification code.", Snackbar.LENGTH_LONG)
                        snackbar.show()
                        val sharedPreferencesPhoneDetails = activity!!.getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                        val myEditSharedPreferencesPhoneDetails=sharedPreferencesPhoneDetails.edit()
                        myEditSharedPreferencesPhoneDetails.putString("Phone",phoneN)
                        myEditSharedPreferencesPhoneDetails.putString("Id",response.value.id)
                        myEditSharedPreferencesPhoneDetails.putString("type","phone")
                        myEditSharedPreferencesPhoneDetails.apply()
                        findNavController().navigate(
                            R.id.phoneNumberVerification
                        )
                    }else{
                        val snackbar = Snackbar.make(coordinatorLogin, "Provide a valid phone number", Snackbar.LENGTH_LONG)
                        snackbar.show()
                    }
                }
                is Resource.Failure ->{
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // RETRY re-reads the current field text and resends directly, without the
                    // isConnected test the button applies.
                    val snackbar = Snackbar.make(coordinatorLogin, "Error, try again", Snackbar.LENGTH_LONG).setAction("RETRY"){
                        getPhoneNumber()
                    }.setActionTextColor(Color.RED)
                    snackbar.show()
                }
            }
        })

        btn.setOnClickListener {
            // Hides the soft keyboard first so it does not cover the snackbar or the progress
            // dialog.
            val inputMethodManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
            // A request is sent only when isConnected returns true; otherwise just the snackbar
            // shows.
            if (checkConnection.isConnected()){
                getPhoneNumber()
            }else{
                val snackbar = Snackbar.make(coordinatorLogin, "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.show()
            }
        }

        linearSelectCountry.setOnClickListener {
            showBottomSheet()
        }
    }
    /**
     * Returns the text from the first non-zero character onward. For example, "0712345678" gives
     * "712345678". An empty string or all zeros, such as "000", gives "0".
     */
    fun removeLeadingZeros(num: String): String {
        for (index in num.indices) {
            if (num.get(index) != '0') {
                return num.substring(index)
            }
        }
        return "0"
    }
    private fun getPhoneNumber() {
        // After trimming, empty input sets an error on the field and sends nothing.
        val phoneNumber = phone.text.toString().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            phone.error = "Phone number required"
        }else
        {
            //save phone number for future reference
            phoneN= code+removeLeadingZeros(phoneNumber)
            val details= EmailLoginModel()
            details.user_account_email_address=""
            details.user_account_password=""
            // The number sent in the request keeps any leading zeros, so the same input is sent as
            // "+2540712345678", unlike phoneN.
            details.user_account_phone_number=code+phoneNumber
            details.sd_login_with="sd_phone_number"
            // A new dialog is created on every send, and the response observer dismisses the most
            // recent one.
            progressDialog = ProgressDialog(activity)
            progressDialog.show()
            // The default content is replaced by verifying_layout after show, and the transparent
            // window background lets that layout's own shape show.
            progressDialog.setContentView(R.layout.verifying_layout)
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The result does not come back here; it comes through phoneLoginResponse to the
            // observer set up in initView.
            viewModel.loginUser(details)
        }
    }
    /**
     * Each opening builds a new dialog, adapter and search listener over a fresh layout.
     */
    private fun showBottomSheet(){
        val dialog= BottomSheetDialog(context!!,R.style.AppBottomSheetDialogTheme)
        val view=LayoutInflater.from(context!!).inflate(R.layout.phone_number_layout,null)
        val editSearchCountry=view.findViewById<EditText>(R.id.editSearchCountry)
        recyclerCountryCodes=view.findViewById(R.id.recyclerSearchCountry)
        // Choosing a country updates the shown code, the code field and the flag, then closes the
        // sheet. dialCode!! throws if that entry has no dial code.
        phoneNumbersAdapter= PhoneNumbersAdapter(context!!,onClick ={
            selectedCode.text=it.dialCode
            code= it.dialCode!!
            Glide.with(this).load(it.image).into(imgSelectedCountry)
            dialog.dismiss()
        })

        // The full country list is handed to the adapter before it is attached to the list.
        phoneNumbersAdapter.getCountries(countries.COUNTRIES)
        recyclerCountryCodes.adapter=phoneNumbersAdapter
        recyclerCountryCodes.layoutManager = LinearLayoutManager(context!!)

        editSearchCountry.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke filters the adapter's list by the current search text.
                phoneNumbersAdapter.filter.filter(s)
            }
            override fun afterTextChanged(s: Editable?) {}

        })

        dialog.setContentView(view)
        dialog.show()
    }
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for REQUEST_CODE are handled. The toast shows unless there is exactly one
        // result and it is PERMISSION_GRANTED, so an empty result also counts as denied.
        if(requestCode==REQUEST_CODE){
            if(!(grantResults.size==1 && grantResults[0]==PackageManager.PERMISSION_GRANTED)){
                Toast.makeText(activity,"Location Services Denied",Toast.LENGTH_LONG).show()
            }
        }
    }
    companion object{
        /**
         * The request code compared in onRequestPermissionsResult.
         */
        const val REQUEST_CODE=1
    }
}
