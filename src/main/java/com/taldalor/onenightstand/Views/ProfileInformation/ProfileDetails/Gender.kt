/*
 * Runs the gender step of profile setup: the user picks one of three genders and may add one extra
 * detail, and then the whole profile is sent through ProfileViewModel. onCreate builds the view
 * model from a token kept in the "User" preferences. onViewCreated binds the views, hides every
 * detail panel, wires the listeners and starts observing the save result. Card and radio taps set
 * selectedGender and show that gender's add panel, which opens a bottom sheet that writes that
 * gender's detail list and the shared moreAboutGender. The next button calls saveIndividualInfo,
 * and a successful answer is stored in the "IndividualDetails" preferences before the screen moves
 * on to photos.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.ProfileModels.GenderInfo
import com.taldalor.onenightstand.Models.ProfileModels.UserModelResponse
import com.taldalor.onenightstand.Models.ProfileModels.UserProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Profile.ProfileRepository
import com.taldalor.onenightstand.Viewmodels.Profile.ProfileViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.UserProfileInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.adapters.GenderInfoAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

/**
 * Acts as its own click listener: onClick sorts the three cards, the three add panels and the next
 * button by view id, while the radios and the sheet rows get their own lambdas.
 */
class Gender : Fragment(), View.OnClickListener {

    /**
     * Log tag, used only by the man radio's listener.
     */
    private val TAG = "Gender"

    /**
     * Anchor for every snackbar this screen shows, whether for a missing gender, a server message
     * or a failed call.
     */
    private lateinit var coordinatorGender: CoordinatorLayout
    /**
     * A card tap toggles its gender through onClick, which decides by the matching radio's checked
     * state.
     */
    private lateinit var cardMan: CardView
    private lateinit var cardWoman: CardView
    private lateinit var cardNon: CardView
    /**
     * Add panels, one per gender. Each selection handler shows only the selected gender's panel
     * and hides the other two, and a tap on a visible panel opens that gender's sheet.
     */
    private lateinit var linearAddGenderWoman: LinearLayout
    private lateinit var linearAddGenderMan: LinearLayout
    private lateinit var linearAddGenderNon: LinearLayout
    /**
     * Containers for each gender's chosen detail. Only a sheet's Save shows one, and only when
     * that gender's list holds a detail. Any gender tap hides all three again.
     */
    private lateinit var linearRecyclerViewNon: LinearLayout
    private lateinit var linearRecyclerViewWoman: LinearLayout
    private lateinit var linearRecyclerViewMan: LinearLayout
    /**
     * Each recycler gets its adapter and layout manager only when its sheet's Save finds a detail,
     * not in onViewCreated.
     */
    private lateinit var recyclerMan: RecyclerView
    private lateinit var recyclerWoman: RecyclerView
    private lateinit var recyclerNon: RecyclerView
    /**
     * Their checked state is what onClick reads to decide whether a card tap clears the gender or
     * selects it.
     */
    private lateinit var radioMan: RadioButton
    private lateinit var radioWoman: RadioButton
    private lateinit var radioNon: RadioButton
    /**
     * The next button, which sends the profile only once a gender is selected.
     */
    private lateinit var floatingActionButton: FloatingActionButton
    /**
     * Both are set in onCreate, before any view exists, so the observer in onViewCreated and
     * saveIndividualInfo can rely on them.
     */
    private lateinit var factory: ViewModelsFactory
    private lateinit var viewModel: ProfileViewModel
    /**
     * The "User" preferences, read only for the token. The save path opens "IndividualDetails"
     * separately.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Becomes empty text when no token is stored, and is passed to the Retrofit builder as it is.
     */
    private lateinit var token: String

    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Created in onViewCreated with a removal callback, and attached to its recycler only by its
     * sheet's Save.
     */
    private lateinit var genderInfoAdapterMan: GenderInfoAdapter
    private lateinit var genderInfoAdapterWoman: GenderInfoAdapter
    private lateinit var genderInfoAdapterNon: GenderInfoAdapter

    /**
     * Assigned on each save, so the observer dismisses whichever dialog was made last.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Holds empty, "Male", "Female" or "NonBinary". Empty blocks the next button, and any other
     * value is sent as the account gender.
     */
    var selectedGender: String = ""
    /**
     * Holds the single detail last chosen for the selected gender, or empty when none.
     */
    var moreAboutGender: String = ""
    /**
     * Per-gender detail lists. A sheet row clears its list before adding, so each holds at most
     * one GenderInfo. Switching gender leaves the other lists as they were.
     */
    var manOtherDetails: ArrayList<GenderInfo> = arrayListOf()
    var womanOtherDetails: ArrayList<GenderInfo> = arrayListOf()
    var nonOtherDetails: ArrayList<GenderInfo> = arrayListOf()


    /**
     * Builds the network chain before the view exists: the token from "User" goes into the
     * Retrofit service, which backs ProfileRepository, which the factory hands to
     * ProfileViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity exists by onCreate, so the !! does not fail during normal attachment.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        // getString returns the default when the key is absent, so a missing token becomes empty
        // text rather than null and the !! holds.
        token = sharedPreferences.getString("token", "")!!

        val tokenApiService = TokenApiService()
        val baseRepository = ProfileRepository(
            tokenApiService.getRetrofit(
                UserProfileInterface::class.java,
                token
            )
        )

        factory = ViewModelsFactory(baseRepository)
        // Scoped to this fragment through ViewModelProvider, so the view model and its
        // profileResponse are shared by every view this fragment builds.
        viewModel = ViewModelProvider(this, factory).get(ProfileViewModel::class.java)


    }

    /**
     * Only inflates the layout. All binding waits for onViewCreated, where the view is known to
     * exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gender, container, false)
    }

    /**
     * Sets up the screen in order: bind the views, hide all six panels, build the adapters, wire
     * the listeners, then observe the save result. Everything a listener reads is therefore bound
     * before any tap can arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        coordinatorGender = view.findViewById(R.id.coordinatorGender)
        cardMan = view.findViewById(R.id.cardMan)
        cardWoman = view.findViewById(R.id.cardWoman)
        // The non-binary card is bound to R.id.cardNonBinary, which is the id onClick matches.
        cardNon = view.findViewById(R.id.cardNonBinary)
        linearAddGenderWoman = view.findViewById(R.id.linearAddGenderWoman)
        linearAddGenderMan = view.findViewById(R.id.linearAddGenderMan)
        linearAddGenderNon = view.findViewById(R.id.linearAddGenderNon)
        linearRecyclerViewMan = view.findViewById(R.id.linearRecyclerViewMan)
        linearRecyclerViewWoman = view.findViewById(R.id.linearRecyclerViewWoman)
        linearRecyclerViewNon = view.findViewById(R.id.linearRecyclerViewNon)
        recyclerMan = view.findViewById(R.id.recyclerMan)
        recyclerWoman = view.findViewById(R.id.recyclerWoman)
        recyclerNon = view.findViewById(R.id.recyclerNon)
        radioMan = view.findViewById(R.id.radioMan)
        radioWoman = view.findViewById(R.id.radioWoman)
        radioNon = view.findViewById(R.id.radioNon)
        floatingActionButton = view.findViewById(R.id.floatingNext)

        // Start with every add panel and detail list hidden, so nothing below the choice shows
        // until a gender tap reveals one panel.
        linearRecyclerViewNon.visibility = View.GONE
        linearRecyclerViewWoman.visibility = View.GONE
        linearRecyclerViewMan.visibility = View.GONE

        linearAddGenderMan.visibility = View.GONE
        linearAddGenderNon.visibility = View.GONE
        linearAddGenderWoman.visibility = View.GONE

        // Two columns for the chosen gender details. A layout manager serves one recycler only, so
        // this one is the man's, and the other two recyclers get their own on save.
        gridLayoutManager = GridLayoutManager(requireContext(), 2)

        // Removal happens in both the field list and the adapter so the two stay in step. Once the
        // list is empty, the add panel shows again so details can be chosen anew, and no detail is
        // sent.
        genderInfoAdapterMan = GenderInfoAdapter(requireContext()) {
            // The list removes the item by equality with the value the adapter passes back.
            manOtherDetails.remove(it)
                genderInfoAdapterMan.removeItem(it)
            // Example: the man list holds [Agender] and its item is removed, which leaves size 0.
            // The add panel returns, while the recycler container stays visible, now empty.
            if (manOtherDetails.size == 0){
                linearAddGenderMan.visibility = View.VISIBLE
                moreAboutGender = ""
            }
        }

        // Same as the man's callback, working on the woman list, adapter and add panel.
        genderInfoAdapterWoman = GenderInfoAdapter(requireContext()) {
            womanOtherDetails.remove(it)
            genderInfoAdapterWoman.removeItem(it)
            if (womanOtherDetails.size == 0){
                linearAddGenderWoman.visibility = View.VISIBLE
                moreAboutGender = ""
            }
        }

        // Same as the man's callback, working on the non-binary list, adapter and add panel.
        genderInfoAdapterNon = GenderInfoAdapter(requireContext()) {
            nonOtherDetails.remove(it)
            genderInfoAdapterNon.removeItem(it)
            if (nonOtherDetails.size == 0){
                linearAddGenderNon.visibility = View.VISIBLE
                moreAboutGender = ""
            }
        }

        // Cards, add panels and the next button all go through onClick by view id. The radios use
        // the lambdas below instead.
        cardNon.setOnClickListener(this)
        cardMan.setOnClickListener(this)
        cardWoman.setOnClickListener(this)
        linearAddGenderWoman.setOnClickListener(this)
        linearAddGenderMan.setOnClickListener(this)
        linearAddGenderNon.setOnClickListener(this)
        floatingActionButton.setOnClickListener(this)

        // Tapping the selected option clears it; tapping another selects it. The three buttons are
        // kept exclusive here by setting each one's state by hand. A radio has already checked itself
        // when its click arrives, so the held selection tells whether it was the selected one.
        radioMan.setOnClickListener {

            // This logs true on each click, since a tap on a radio never unchecks it.
            Log.i(TAG, "onViewCreated: ${radioMan.isChecked}")
            // Example: with Male held, tapping radioMan again finds "Male". The selection is
            // cleared and the radio that the tap had left checked is unchecked.
            if (selectedGender == "Male") {
                selectedGender = ""
                radioMan.isChecked = false
                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )
                // Clearing hides all six panels but keeps moreAboutGender and the three lists. The
                // next button cannot send them while no gender is held.
                linearAddGenderMan.visibility = View.GONE
                linearAddGenderNon.visibility = View.GONE
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            } else {
                // Selecting resets the detail so that one chosen under another gender is not sent
                // with this one. The man list itself is kept.
                selectedGender = "Male"
                moreAboutGender = ""
                radioMan.isChecked = true
                radioWoman.isChecked = false
                radioNon.isChecked = false
                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )

                // The add panel animates in, and every detail list is hidden, including this
                // gender's own, so a detail saved earlier is not shown after the gender is chosen
                // again.
                linearAddGenderMan.startAnimation(checkedRadio)
                linearAddGenderMan.visibility = View.VISIBLE
                linearAddGenderNon.visibility = View.GONE
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            }
        }

        // Mirrors the man radio, using "Female" and the woman panels.
        radioWoman.setOnClickListener {
            if (selectedGender == "Female") {
                selectedGender = ""
                radioWoman.isChecked = false
                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )
                linearAddGenderMan.visibility = View.GONE
                linearAddGenderNon.visibility = View.GONE
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            } else {
                // Coming from Male, this unchecks radioMan and hides the man add panel, so only
                // the woman panel stays on screen.
                selectedGender = "Female"
                moreAboutGender = ""
                radioWoman.isChecked = true
                radioMan.isChecked = false
                radioNon.isChecked = false

                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )

                linearAddGenderWoman.startAnimation(checkedRadio)
                linearAddGenderMan.visibility = View.GONE
                linearAddGenderNon.visibility = View.GONE
                linearAddGenderWoman.visibility = View.VISIBLE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            }
        }

        // Mirrors the man radio, using "NonBinary" and the non-binary panels.
        radioNon.setOnClickListener {
            if (selectedGender == "NonBinary") {
                selectedGender = ""
                radioNon.isChecked = false
                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )
                linearAddGenderMan.visibility = View.GONE
                linearAddGenderNon.visibility = View.GONE
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            } else {
                selectedGender = "NonBinary"
                moreAboutGender = ""
                radioNon.isChecked = true
                radioWoman.isChecked = false
                radioMan.isChecked = false

                val checkedRadio = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.button_animation
                )

                linearAddGenderNon.startAnimation(checkedRadio)
                linearAddGenderMan.visibility = View.GONE
                linearAddGenderNon.visibility = View.VISIBLE
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.GONE
            }
        }

        // Only answers to saves made from now on; a rebuilt view does not act on an earlier one.
        viewModel.profileResponse.observeNew(
            viewLifecycleOwner,
            Observer { response ->
                when (response) {
                    is Resource.Success -> {
                        // progressDialog is assigned only in saveIndividualInfo. A save started
                        // before a rotation answers in the new instance, which never made one.
                        if (::progressDialog.isInitialized) progressDialog.dismiss()

                        // The server's own status field decides the branch. A Success with any
                        // status other than 200 only shows the server message and stays on this
                        // screen.
                        if (response.value.status == 200) {
                            // The returned account is written to "IndividualDetails", the same
                            // preferences file that saveIndividualInfo reads.
                            val sharedPreferences = activity?.getSharedPreferences(
                                "IndividualDetails",
                                Context.MODE_PRIVATE
                            )
                            // activity is present while the view-lifecycle observer is active, so
                            // the !! holds inside this callback.
                            val editor = sharedPreferences!!.edit()
                            // A null field is stored as empty text.
                            editor.putString("username", response.value.user_account_user_name.orEmpty())
                            editor.putString(
                                "firstname",
                                response.value.user_account_first_name.orEmpty()
                            )
                            editor.putString("lastname", response.value.user_account_last_name.orEmpty())
                            editor.putString(
                                "email",
                                response.value.user_account_email_address.orEmpty()
                            )
                            editor.putString(
                                "image",
                                response.value.user_account_profile_picture_url.orEmpty()
                            )
                            editor.putString(
                                "phone",
                                response.value.user_account_phone_number.orEmpty()
                            )
                            editor.putString(
                                "gender",
                                response.value.user_account_gender.orEmpty()
                            )
                            editor.putString(
                                "more_about_gender",
                                response.value.user_account_more_about_gender.orEmpty()
                            )
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so the next screen already sees these values when it reads
                            // the same file.
                            editor.apply()

                            // Moves on to the photos destination through this fragment's nav
                            // controller. A non-200 status never reaches this line.
                            NavHostFragment.findNavController(this)
                                .navigate(R.id.photos)
                        } else {
                            // A null message appears as the text "null", since a string template
                            // prints null that way.
                            val snackBar =
                                Snackbar.make(
                                    coordinatorGender, "${response.value.message}",
                                    Snackbar.LENGTH_LONG
                                )
                            snackBar.show()
                        }
                    }

                    is Resource.Failure -> {
                            // A failed call dismisses the dialog under the same guard as a
                            // success, because the answer may reach a view that never made a
                            // dialog.
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                        // The retry action reruns saveIndividualInfo, which rereads the
                        // preferences and the current selection, so any choice changed in the
                        // meantime is what gets sent again.
                        val snackBar = Snackbar.make(
                            coordinatorGender, "Error, try again",
                            Snackbar.LENGTH_LONG
                        ).setAction("RETRY") {
                            saveIndividualInfo()

                        }
                        snackBar.setActionTextColor(Color.RED)
                        snackBar.show()
                    }
                }
            }
        )

    }

    /**
     * Cards decide by the radio's checked state rather than by selectedGender, because a card tap,
     * unlike a radio tap, leaves the radio untouched before this runs.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.cardMan -> {
                // Example: with Male held and radioMan checked, a cardMan tap clears both. From
                // Female, radioMan is unchecked, so the tap selects Male and unchecks radioWoman.
                if (radioMan.isChecked) {
                    selectedGender = ""
                    radioMan.isChecked = false
                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )
                    linearAddGenderMan.visibility = View.GONE
                    linearAddGenderNon.visibility = View.GONE
                    linearAddGenderWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE

                } else {
                    // The select branch matches the man radio's: the detail resets, the other two
                    // radios uncheck and only the man add panel shows.
                    selectedGender = "Male"
                    moreAboutGender = ""
                    radioMan.isChecked = true
                    radioWoman.isChecked = false
                    radioNon.isChecked = false
                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )

                    linearAddGenderMan.startAnimation(checkedRadio)
                    linearAddGenderMan.visibility = View.VISIBLE
                    linearAddGenderNon.visibility = View.GONE
                    linearAddGenderWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE
                }
            }
            // The same toggle for non-binary, decided by radioNon.
            R.id.cardNonBinary -> {
                if (radioNon.isChecked) {
                    selectedGender = ""
                    radioNon.isChecked = false
                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )
                    linearAddGenderMan.visibility = View.GONE
                    linearAddGenderNon.visibility = View.GONE
                    linearAddGenderWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE
                } else {
                    selectedGender = "NonBinary"
                    moreAboutGender = ""
                    radioNon.isChecked = true
                    radioWoman.isChecked = false
                    radioMan.isChecked = false

                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )

                    linearAddGenderNon.startAnimation(checkedRadio)
                    linearAddGenderMan.visibility = View.GONE
                    linearAddGenderNon.visibility = View.VISIBLE
                    linearAddGenderWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE
                }
            }
            // The same toggle for woman, decided by radioWoman.
            R.id.cardWoman -> {
                if (radioWoman.isChecked) {
                    selectedGender = ""
                    radioWoman.isChecked = false
                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )
                    linearAddGenderMan.visibility = View.GONE
                    linearAddGenderNon.visibility = View.GONE
                    linearAddGenderWoman.visibility = View.GONE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE

                } else {
                    selectedGender = "Female"
                    moreAboutGender = ""
                    radioWoman.isChecked = true
                    radioMan.isChecked = false
                    radioNon.isChecked = false

                    val checkedRadio = AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.button_animation
                    )

                    linearAddGenderWoman.startAnimation(checkedRadio)
                    linearAddGenderMan.visibility = View.GONE
                    linearAddGenderNon.visibility = View.GONE
                    linearAddGenderWoman.visibility = View.VISIBLE
                    linearRecyclerViewWoman.visibility = View.GONE
                    linearRecyclerViewMan.visibility = View.GONE
                    linearRecyclerViewNon.visibility = View.GONE
                }
            }
            // Each add panel opens its own gender's sheet. Only the selected gender's panel is
            // visible, so the sheet that opens writes to the list of the gender currently held.
            R.id.linearAddGenderWoman -> {
                showBottomSheetWoman()
            }
            R.id.linearAddGenderMan -> {
                showBottomSheetMan()
            }
            R.id.linearAddGenderNon -> {
                showBottomSheetNon()
            }
            // The detail is optional, and only an empty selectedGender stops the save.
            R.id.floatingNext -> {

                if (selectedGender == "") {
                    val snackBar =
                        Snackbar.make(coordinatorGender, "Select gender", Snackbar.LENGTH_LONG)
                    snackBar.show()
                } else {
                    saveIndividualInfo()
                }
            }
        }
    }


    /**
     * Builds a fresh sheet each time it opens, so its radios start from the layout and do not show
     * a detail already in manOtherDetails. Taps change the list and moreAboutGender at once, even
     * if the sheet closes without Save, and Save only decides whether the detail is shown.
     */
    private fun showBottomSheetMan() {
        // The cast needs an attached fragment. This runs only from a click on the add panel, which
        // is on the attached view.
        val bottomSheetDialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)
        // Inflated with no parent, then handed to the dialog below through setContentView.
        val view =
            LayoutInflater
                .from(context as Context)
                .inflate(
                    R.layout.gender_info_layout,
                    null
                )

        val btnSaveGender: MaterialButton = view.findViewById(R.id.btnSaveGender)
        val linearAgender: LinearLayout = view.findViewById(R.id.linearAgender)
        val linearBigender: LinearLayout = view.findViewById(R.id.linearBigender)
        val linearGenderFluid: LinearLayout = view.findViewById(R.id.linearGenderFluid)
        val linearGenderQueer: LinearLayout = view.findViewById(R.id.linearGenderQueer)
        val genderNonConforming: LinearLayout = view.findViewById(R.id.genderNonConforming)
        val genderQuestioning: LinearLayout = view.findViewById(R.id.genderQuestioning)
        val genderVariant: LinearLayout = view.findViewById(R.id.genderVariant)
        val linearIntersex: LinearLayout = view.findViewById(R.id.linearIntersex)
        val radioAgender: RadioButton = view.findViewById(R.id.radioAgender)
        val radioBiGender: RadioButton = view.findViewById(R.id.radioBiGender)
        val radioGenderfluid: RadioButton = view.findViewById(R.id.radioGenderfluid)
        val radioGenderQueer: RadioButton = view.findViewById(R.id.radioGenderQueer)
        val radioGenderNonConforming: RadioButton = view.findViewById(R.id.radioGenderNonConforming)
        val radioGenderQuestioning: RadioButton = view.findViewById(R.id.radioGenderQuestioning)
        val radioGenderVariant: RadioButton = view.findViewById(R.id.radioGenderVariant)
        val radioIntersex: RadioButton = view.findViewById(R.id.radioIntersex)

        // Every row unchecks the other seven radios first and then toggles its own, so at most one
        // row in this sheet is checked.
        linearAgender.setOnClickListener {
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false

            if (radioAgender.isChecked) {
                radioAgender.isChecked = false
                // remove matches a newly built GenderInfo against the list by equality.
                manOtherDetails.remove(GenderInfo("Agender"))
                // moreAboutGender is one field shared by all three sheets. The last row tapped
                // decides what is sent; unchecking a row, removing its detail or choosing a gender
                // resets it to empty.
                moreAboutGender = ""
            } else {
                radioAgender.isChecked = true
                // Clearing first replaces any earlier detail, which keeps the list at one entry.
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("Agender"))
                moreAboutGender = "Agender"

            }
        }

        // Example: with Agender checked, tapping Bigender unchecks Agender. Bigender is off, so
        // the list becomes [Bigender] and moreAboutGender becomes "Bigender". A second tap empties
        // both.
        linearBigender.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false
            if (radioBiGender.isChecked) {
                radioBiGender.isChecked = false

                manOtherDetails.remove(GenderInfo("Bigender"))
                moreAboutGender = ""

            } else {
                radioBiGender.isChecked = true
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("Bigender"))
                moreAboutGender = "Bigender"

            }
        }

        linearGenderFluid.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderfluid.isChecked) {
                radioGenderfluid.isChecked = false

                manOtherDetails.remove(GenderInfo("GenderFluid"))
                moreAboutGender = ""

            } else {
                radioGenderfluid.isChecked = true
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("GenderFluid"))
                moreAboutGender = "GenderFluid"

            }
        }

        linearGenderQueer.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQueer.isChecked) {
                radioGenderQueer.isChecked = false

                manOtherDetails.remove(GenderInfo("GenderQueer"))
                moreAboutGender = ""


            } else {
                radioGenderQueer.isChecked = true
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("GenderQueer"))
                moreAboutGender = "GenderQueer"


            }
        }

        genderNonConforming.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderNonConforming.isChecked) {
                radioGenderNonConforming.isChecked = false

                manOtherDetails.remove(GenderInfo("NonConforming"))
                moreAboutGender = ""


            } else {
                radioGenderNonConforming.isChecked = true
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("NonConforming"))
                moreAboutGender = "NonConforming"


            }
        }

        genderQuestioning.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQuestioning.isChecked) {
                radioGenderQuestioning.isChecked = false

                manOtherDetails.remove(GenderInfo("Questioning"))
                moreAboutGender = ""


            } else {
                radioGenderQuestioning.isChecked = true
                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("Questioning"))
                moreAboutGender = "Questioning"


            }
        }

        genderVariant.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderVariant.isChecked) {
                radioGenderVariant.isChecked = false
                manOtherDetails.remove(GenderInfo("Variant"))
                moreAboutGender = ""


            } else {
                radioGenderVariant.isChecked = true

                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("Variant"))
                moreAboutGender = "Variant"


            }
        }

        // The last row follows the same pattern. Each row's text is what the server later receives
        // as user_account_more_about_gender.
        linearIntersex.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            if (radioIntersex.isChecked) {
                radioIntersex.isChecked = false

                manOtherDetails.remove(GenderInfo("Intersex"))
                moreAboutGender = ""


            } else {
                radioIntersex.isChecked = true

                manOtherDetails.clear()
                manOtherDetails.add(GenderInfo("Intersex"))
                moreAboutGender = "Intersex"


            }
        }



        // The listeners are set on the inflated view before it becomes the sheet content. The
        // order does not matter, since they fire only after show.
        bottomSheetDialog.setContentView(view)

        // With a detail held, the add panel gives way to the list and the adapter receives
        // manOtherDetails. With an empty list the sheet just closes and the panels stay as they
        // were.
        btnSaveGender.setOnClickListener {
            if (manOtherDetails.size > 0){
                linearAddGenderMan.visibility = View.GONE
                linearRecyclerViewMan.visibility = View.VISIBLE
                genderInfoAdapterMan.addTypes(manOtherDetails)
                recyclerMan.adapter = genderInfoAdapterMan
                // Setting the same gridLayoutManager again on a later save is harmless, since
                // RecyclerView ignores a manager it already has.
                recyclerMan.layoutManager = gridLayoutManager
            }
            // The sheet closes on every Save, with or without a detail.
            bottomSheetDialog.dismiss()

        }

        bottomSheetDialog.show()
    }

    /**
     * The same sheet as the man's, writing to womanOtherDetails and the woman panels.
     * moreAboutGender is still the one shared field.
     */
    private fun showBottomSheetWoman() {
        val bottomSheetDialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)
        val view =
            LayoutInflater
                .from(context as Context)
                .inflate(
                    R.layout.gender_info_layout,
                    null
                )

        val btnSaveGender: MaterialButton = view.findViewById(R.id.btnSaveGender)
        val linearAgender: LinearLayout = view.findViewById(R.id.linearAgender)
        val linearBigender: LinearLayout = view.findViewById(R.id.linearBigender)
        val linearGenderFluid: LinearLayout = view.findViewById(R.id.linearGenderFluid)
        val linearGenderQueer: LinearLayout = view.findViewById(R.id.linearGenderQueer)
        val genderNonConforming: LinearLayout = view.findViewById(R.id.genderNonConforming)
        val genderQuestioning: LinearLayout = view.findViewById(R.id.genderQuestioning)
        val genderVariant: LinearLayout = view.findViewById(R.id.genderVariant)
        val linearIntersex: LinearLayout = view.findViewById(R.id.linearIntersex)
        val radioAgender: RadioButton = view.findViewById(R.id.radioAgender)
        val radioBiGender: RadioButton = view.findViewById(R.id.radioBiGender)
        val radioGenderfluid: RadioButton = view.findViewById(R.id.radioGenderfluid)
        val radioGenderQueer: RadioButton = view.findViewById(R.id.radioGenderQueer)
        val radioGenderNonConforming: RadioButton = view.findViewById(R.id.radioGenderNonConforming)
        val radioGenderQuestioning: RadioButton = view.findViewById(R.id.radioGenderQuestioning)
        val radioGenderVariant: RadioButton = view.findViewById(R.id.radioGenderVariant)
        val radioIntersex: RadioButton = view.findViewById(R.id.radioIntersex)

        // As in the man's sheet, the tap changes womanOtherDetails and moreAboutGender at once,
        // not on Save.
        linearAgender.setOnClickListener {
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false

            if (radioAgender.isChecked) {
                radioAgender.isChecked = false
                womanOtherDetails.remove(GenderInfo("Agender"))
                moreAboutGender = ""

            } else {
                radioAgender.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("Agender"))
                moreAboutGender = "Agender"

            }
        }

        linearBigender.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false
            if (radioBiGender.isChecked) {
                radioBiGender.isChecked = false
                womanOtherDetails.remove(GenderInfo("Bigender"))
                moreAboutGender = ""

            } else {
                radioBiGender.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("Bigender"))
                moreAboutGender = "Bigender"

            }
        }

        linearGenderFluid.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderfluid.isChecked) {
                radioGenderfluid.isChecked = false

                womanOtherDetails.remove(GenderInfo("GenderFluid"))

                moreAboutGender = ""

            } else {
                radioGenderfluid.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("GenderFluid"))
                moreAboutGender = "GenderFluid"

            }
        }

        linearGenderQueer.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQueer.isChecked) {
                radioGenderQueer.isChecked = false

                womanOtherDetails.remove(GenderInfo("GenderQueer"))
                moreAboutGender = ""


            } else {
                radioGenderQueer.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("GenderQueer"))

                moreAboutGender = "GenderQueer"


            }
        }

        genderNonConforming.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderNonConforming.isChecked) {
                radioGenderNonConforming.isChecked = false

                womanOtherDetails.remove(GenderInfo("NonConforming"))
                moreAboutGender = ""


            } else {
                radioGenderNonConforming.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("NonConforming"))

                moreAboutGender = "NonConforming"


            }
        }

        genderQuestioning.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQuestioning.isChecked) {
                radioGenderQuestioning.isChecked = false

                womanOtherDetails.remove(GenderInfo("Questioning"))
                moreAboutGender = ""


            } else {
                radioGenderQuestioning.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("Questioning"))

                moreAboutGender = "Questioning"


            }
        }

        genderVariant.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderVariant.isChecked) {
                radioGenderVariant.isChecked = false

                womanOtherDetails.remove(GenderInfo("Variant"))
                moreAboutGender = ""

            } else {
                radioGenderVariant.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("Variant"))

                moreAboutGender = "Variant"


            }
        }

        // The last woman row, Intersex, follows the same uncheck-then-toggle pattern as the rows
        // above.
        linearIntersex.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            if (radioIntersex.isChecked) {
                radioIntersex.isChecked = false

                womanOtherDetails.remove(GenderInfo("Intersex"))

                moreAboutGender = ""

            } else {
                radioIntersex.isChecked = true
                womanOtherDetails.clear()
                womanOtherDetails.add(GenderInfo("Intersex"))

                moreAboutGender = "Intersex"


            }
        }



        bottomSheetDialog.setContentView(view)

        btnSaveGender.setOnClickListener {
            // Example: tap Variant, then Save. womanOtherDetails is [Variant], so the woman add
            // panel hides and the list shows Variant.
            if (womanOtherDetails.size > 0){
                linearAddGenderWoman.visibility = View.GONE
                linearRecyclerViewWoman.visibility = View.VISIBLE
                genderInfoAdapterWoman.addTypes(womanOtherDetails)
                recyclerWoman.adapter = genderInfoAdapterWoman
                recyclerWoman.layoutManager = GridLayoutManager(requireContext(), 2)
            }
            bottomSheetDialog.dismiss()

        }

        bottomSheetDialog.show()
    }

    /**
     * The same sheet again, writing to nonOtherDetails and the non-binary panels.
     */
    private fun showBottomSheetNon() {
        val bottomSheetDialog = BottomSheetDialog(context as Context, R.style.AppBottomSheetDialogTheme)
        val view =
            LayoutInflater.from(context as Context).inflate(
                R.layout.gender_info_layout,
                null
            )

        val btnSaveGender: MaterialButton = view.findViewById(R.id.btnSaveGender)
        val linearAgender: LinearLayout = view.findViewById(R.id.linearAgender)
        val linearBigender: LinearLayout = view.findViewById(R.id.linearBigender)
        val linearGenderFluid: LinearLayout = view.findViewById(R.id.linearGenderFluid)
        val linearGenderQueer: LinearLayout = view.findViewById(R.id.linearGenderQueer)
        val genderNonConforming: LinearLayout = view.findViewById(R.id.genderNonConforming)
        val genderQuestioning: LinearLayout = view.findViewById(R.id.genderQuestioning)
        val genderVariant: LinearLayout = view.findViewById(R.id.genderVariant)
        val linearIntersex: LinearLayout = view.findViewById(R.id.linearIntersex)
        val radioAgender: RadioButton = view.findViewById(R.id.radioAgender)
        val radioBiGender: RadioButton = view.findViewById(R.id.radioBiGender)
        val radioGenderfluid: RadioButton = view.findViewById(R.id.radioGenderfluid)
        val radioGenderQueer: RadioButton = view.findViewById(R.id.radioGenderQueer)
        val radioGenderNonConforming: RadioButton = view.findViewById(R.id.radioGenderNonConforming)
        val radioGenderQuestioning: RadioButton = view.findViewById(R.id.radioGenderQuestioning)
        val radioGenderVariant: RadioButton = view.findViewById(R.id.radioGenderVariant)
        val radioIntersex: RadioButton = view.findViewById(R.id.radioIntersex)



        // The non-binary rows behave like the other sheets' rows, but work on nonOtherDetails.
        linearAgender.setOnClickListener {
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false

            if (radioAgender.isChecked) {
                radioAgender.isChecked = false

                nonOtherDetails.remove(GenderInfo("Agender"))
                moreAboutGender = ""

            } else {
                radioAgender.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("Agender"))

                moreAboutGender = "Agender"

            }
        }

        linearBigender.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioIntersex.isChecked = false
            if (radioBiGender.isChecked) {
                radioBiGender.isChecked = false
                nonOtherDetails.remove(GenderInfo("Bigender"))
                moreAboutGender = ""

            } else {
                radioBiGender.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("Bigender"))

                moreAboutGender = "Bigender"


            }
        }

        linearGenderFluid.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderfluid.isChecked) {
                radioGenderfluid.isChecked = false
                nonOtherDetails.remove(GenderInfo("GenderFluid"))

                moreAboutGender = ""


            } else {
                radioGenderfluid.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("GenderFluid"))

                moreAboutGender = "GenderFluid"


            }
        }

        linearGenderQueer.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQueer.isChecked) {
                radioGenderQueer.isChecked = false

                nonOtherDetails.remove(GenderInfo("GenderQueer"))

                moreAboutGender = ""

            } else {
                radioGenderQueer.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("GenderQueer"))

                moreAboutGender = "GenderQueer"


            }
        }

        genderNonConforming.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderNonConforming.isChecked) {
                radioGenderNonConforming.isChecked = false

                nonOtherDetails.remove(GenderInfo("NonConforming"))

                moreAboutGender = ""

            } else {
                radioGenderNonConforming.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("NonConforming"))

                moreAboutGender = "NonConforming"


            }
        }

        genderQuestioning.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderVariant.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderQuestioning.isChecked) {
                radioGenderQuestioning.isChecked = false

                nonOtherDetails.remove(GenderInfo("Questioning"))

                moreAboutGender = ""

            } else {
                radioGenderQuestioning.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("Questioning"))

                moreAboutGender = "Questioning"


            }
        }

        genderVariant.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioIntersex.isChecked = false
            if (radioGenderVariant.isChecked) {
                radioGenderVariant.isChecked = false

                nonOtherDetails.remove(GenderInfo("Variant"))

                moreAboutGender = ""

            } else {
                radioGenderVariant.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("Variant"))

                moreAboutGender = "Variant"


            }
        }

        linearIntersex.setOnClickListener {
            radioAgender.isChecked = false
            radioGenderQuestioning.isChecked = false
            radioGenderfluid.isChecked = false
            radioGenderQueer.isChecked = false
            radioGenderNonConforming.isChecked = false
            radioBiGender.isChecked = false
            radioGenderVariant.isChecked = false
            if (radioIntersex.isChecked) {
                radioIntersex.isChecked = false

                nonOtherDetails.remove(GenderInfo("Intersex"))

                moreAboutGender = ""

            } else {
                radioIntersex.isChecked = true
                nonOtherDetails.clear()
                nonOtherDetails.add(GenderInfo("Intersex"))

                moreAboutGender = "Intersex"


            }
        }




        bottomSheetDialog.setContentView(view)

        btnSaveGender.setOnClickListener {
            // Example: tap Intersex, then Save. nonOtherDetails is [Intersex], so the add panel
            // hides and the list shows it. Save with nothing tapped just closes the sheet.
            if (nonOtherDetails.size > 0) {
                linearAddGenderNon.visibility = View.GONE
                linearRecyclerViewNon.visibility = View.VISIBLE
                genderInfoAdapterNon.addTypes(nonOtherDetails)
                recyclerNon.adapter = genderInfoAdapterNon
                recyclerNon.layoutManager = GridLayoutManager(requireContext(), 2)
            }
            bottomSheetDialog.dismiss()

        }

        bottomSheetDialog.show()
    }

    /**
     * Rebuilds the full profile on each call from the "IndividualDetails" preferences plus this
     * screen's two fields, shows a progress dialog and starts the update. The result comes back
     * through profileResponse, observed in onViewCreated.
     */
    private fun saveIndividualInfo() {
        val sharedPreferences = requireActivity().getSharedPreferences(
            "IndividualDetails",
            Context.MODE_PRIVATE
        )

        // Missing keys read as empty text, so a profile with no stored name or photo sends empty
        // fields rather than null.
        val firstname = sharedPreferences.getString("firstname", "")!!
        val lastName = sharedPreferences.getString("lastname", "")!!
        val address = sharedPreferences.getString("address", "")!!
        val date = sharedPreferences.getString("date", "")!!
        val imgUrl = sharedPreferences.getString("imgUrl", "")!!
        val imgId = sharedPreferences.getString("imgId", "")!!
        val genderIndividual = sharedPreferences.getString("gender", "")!!
        val username = sharedPreferences.getString("username", "")!!
        val phoneNumber = sharedPreferences.getString("Phone", "")!!
        val email = sharedPreferences.getString("email", "")!!

        // UserProfileModel starts without arguments, and each field is set below. Any field not
        // set keeps the model's default.
        val details = UserProfileModel()
        details.user_account_first_name = firstname
        details.user_account_last_name = lastName
        // Only these two values come from this screen. Everything else is taken from the stored
        // preferences.
        details.user_account_gender = selectedGender
        details.user_account_more_about_gender = moreAboutGender

        details.user_account_date_of_birth = date

        // Both branches send the stored text, so an absent phone or email goes out as empty text.
        if (phoneNumber == ""){
            details.user_account_phone_number = ""
        } else {
            details.user_account_phone_number = phoneNumber
        }

        if (email == ""){
            details.user_account_email_address = ""
        } else {
            details.user_account_email_address = email
        }


        // The photo address and its id are passed through from the stored values.
        details.user_account_profile_picture_url = imgUrl
        details.user_account_profile_picture_url_id = imgId
        details.user_account_physical_address = address
        details.user_account_user_name = username

        // Makes a new dialog on each call, including a retry. The field then points to it, so the
        // observer dismisses this one.
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        // setContentView comes after show because ProgressDialog, being an AlertDialog, installs
        // its own content when first shown, and that would replace a layout set earlier.
        progressDialog.setContentView(R.layout.verifying_layout)
        // Clears the window background so that only the verifying layout is visible.
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent);

        // Returns at once. The progress dialog stays up until the observer receives a Success or a
        // Failure.
        viewModel.updateUserProfileDetails(details)
    }
}
