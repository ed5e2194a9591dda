/*
 * Lets the user choose whether their gender is shown on the profile, then sends the whole stored
 * profile to the server. onCreate builds a ProfileViewModel whose service carries the token from
 * the "User" preferences. onViewCreated fills the gender label from the "IndividualDetails"
 * preferences, watches the view model's save response and wires the button. A click, when
 * connected, sets selectedOption and calls saveGenderOption, which copies the stored details into
 * a UserProfileModel, shows a progress dialog and asks the view model to update. A success with
 * status 200 navigates to the interests screen, while a failure only closes the dialog.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.ProfileModels.UserProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.Profile.ProfileRepository
import com.taldalor.onenightstand.Viewmodels.Profile.ProfileViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.UserProfileInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class ShowYourGender : Fragment() {

    private lateinit var checkConnection: InternetConnectionStatus
    private lateinit var factory: ViewModelsFactory
    private lateinit var genderView: MaterialTextView
    private lateinit var group : RadioGroup
    private lateinit var progressDialog: ProgressDialog
    private lateinit var selectNo: RadioButton
    private lateinit var selectNoRelativeLayout: RelativeLayout
    private lateinit var selectYes: RadioButton
    private lateinit var selectYesRelativeLayout: RelativeLayout
    /**
     * Sent as user_account_show_gender; it is set again on every connected click before the save,
     * so its default only matters until then.
     */
    private var selectedOption: Boolean = false
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var showYourGender: MaterialButton
    /**
     * Read once in onCreate and handed to getRetrofit, so every call from this view model uses the
     * token stored at that moment.
     */
    private var token: String? = null
    private lateinit var viewModel: ProfileViewModel



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the fragment has no activity when it is created.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!

        token = sharedPreferences.getString("token", "")

        val service = TokenApiService()
        val getService: UserProfileInterface =
            service.getRetrofit(UserProfileInterface::class.java, token!!)
        val repository: BaseRepository = ProfileRepository(getService)
        factory = ViewModelsFactory(repository)

        // Owned by this fragment, so the same view model, and its pending save, outlives a
        // rotation.
        viewModel = ViewModelProvider(this, factory).get(ProfileViewModel::class.java)

        // activity!! throws if the fragment is detached at this point.
        checkConnection = InternetConnectionStatus(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_show_your_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showYourGender = view.findViewById(R.id.show_your_gender)
        selectYes = view.findViewById(R.id.radioYes)
        selectNo = view.findViewById(R.id.radioNo)
        genderView = view.findViewById(R.id.show_gender_view)
        group = view.findViewById(R.id.radioGroup)


        // This local shadows the field, which holds the "User" file; the gender text comes from
        // the separate "IndividualDetails" file.
        val sharedPreferences = requireActivity().getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
        genderView.text = sharedPreferences.getString("gender", "")!!



        // Only answers to saves made from now on, so coming back here does not move on again.
        viewModel.profileResponse.observeNew(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Success -> {
                    // A save started before a rotation answers in a new instance, without a dialog.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // Only status 200 moves on; any other status leaves the user here with the
                    // dialog closed.
                    if(response.value.status == 200){
                            findNavController().navigate(R.id.selectYourInterest)
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                }
            }
        })




        showYourGender.setOnClickListener {

            // Nothing is sent unless isConnected() is true; otherwise only a toast appears.
            if (checkConnection.isConnected()) {

                // Yes sends true, while No and an empty choice both send false, so not picking an
                // option counts as hiding the gender; every branch saves.
                if (selectNo.isChecked) {
                    selectedOption = false
                    saveGenderOption()
                } else if (selectYes.isChecked) {
                    selectedOption = true
                    saveGenderOption()
                } else {
                    selectedOption = false
                    saveGenderOption()
                }
            } else {
                // No request is made and selectedOption keeps its previous value.
                Toast.makeText(activity, "No Internet connection", Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Builds the update from values stored in "IndividualDetails" plus selectedOption, then starts
     * the request whose answer arrives through profileResponse.
     */
    private fun saveGenderOption() {
        val sharedPreferences = requireActivity().getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
        // A missing key falls back to "", so each of these values is a non-null string and the !!
        // cannot throw.
        val firstname = sharedPreferences.getString("firstname", "")!!
        val lastname = sharedPreferences.getString("lastname", "")!!
        val address = sharedPreferences.getString("address", "")!!
        val date = sharedPreferences.getString("date", "")!!
        val imgUrl = sharedPreferences.getString("imgUrl", "")!!
        val imgId = sharedPreferences.getString("imgId", "")!!
        val gender = sharedPreferences.getString("gender", "")!!
        val moreAboutGender = sharedPreferences.getString("more_about_gender", "")!!
        val username = sharedPreferences.getString("username", "")!!
        // The key is "Phone" with a capital letter, unlike the other keys, and must match whatever
        // code writes it.
        val phone = sharedPreferences.getString("Phone", "")!!
        val email = sharedPreferences.getString("email", "")!!

        val model = UserProfileModel()
        model.user_account_first_name = firstname
        model.user_account_last_name = lastname
        model.user_account_gender = gender
        model.user_account_more_about_gender = moreAboutGender
        model.user_account_show_gender = selectedOption
        model.user_account_date_of_birth = date

        // Both branches assign the same value as phone holds, so an empty phone is sent as "".
        if (phone == "") {
            model.user_account_phone_number = ""
        } else {
            model.user_account_phone_number = phone
        }

        // Same as the phone case: the stored email is sent unchanged, empty or not.
        if (email == "") {
            model.user_account_email_address = ""
        } else {
            model.user_account_email_address = email
        }

        model.user_account_profile_picture_url = imgUrl
        model.user_account_profile_picture_url_id = imgId
        model.user_account_physical_address = address
        model.user_account_user_name = username

        // A new dialog is made on every save and replaces the field, which is what makes the
        // isInitialized checks in the observer pass in this instance.
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        // The stock dialog content is replaced by verifying_layout, and the transparent window
        // background leaves only that layout visible.
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        viewModel.updateUserProfileDetails(model)
    }
}
