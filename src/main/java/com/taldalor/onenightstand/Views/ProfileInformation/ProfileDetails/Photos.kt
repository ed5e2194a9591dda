/*
 * Lets a user fill up to six photo slots and save the gallery once at least two of them pass an
 * automated content check. Tapping a card opens the system image picker through that slot's result
 * launcher. The picked URI is decoded into the slot's ImageView and uploaded with the Cloudinary
 * MediaManager, and the returned secure URL is then scored by a moderation endpoint through
 * Volley. Only when all four returned scores are at or below 0.10 does the slot record its URL and
 * public id and show the picture. The floating button gathers the recorded slots in order and
 * hands them to GalleryViewModel, whose LiveData answer moves the user on when its status is 200.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.cloudinary.android.MediaManager
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.ProfileModels.GalleryInformationModel
import com.taldalor.onenightstand.Models.ProfileModels.GalleryModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Profile.GalleryRepository
import com.taldalor.onenightstand.Viewmodels.Profile.GalleryViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.GalleryInterface
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import java.io.IOException

import org.json.JSONObject

/**
 * Acts as its own View.OnClickListener, so one onClick serves the six cards and the next button.
 * Each slot N has its own card, img, add, launcher, upload function, check function and filePath,
 * profileUrl and profileId fields, all wired by hand in parallel. A change to one slot's handling
 * therefore has to be repeated in the other five.
 */
class Photos : Fragment(), View.OnClickListener{

    /**
     * Tappable containers of the six slots; onClick tells them apart by view id and launches the
     * picker that belongs to the same slot.
     */
    private lateinit var cardOne : CardView
    private lateinit var cardTwo : CardView
    private lateinit var cardThree : CardView
    private lateinit var cardFour : CardView
    private lateinit var cardFive : CardView
    private lateinit var cardSix : CardView
    /**
     * Hold the picked picture for each slot; each stays GONE until the moderation check accepts
     * that slot's upload.
     */
    private lateinit var imgOne : ImageView
    private lateinit var imgTwo : ImageView
    private lateinit var imgThree : ImageView
    private lateinit var imgFour : ImageView
    private lateinit var imgFive : ImageView
    private lateinit var imgSix : ImageView
    /**
     * Placeholder icons shown while a slot has nothing accepted; each is always switched opposite
     * to its img view.
     */
    private lateinit var addOne : ImageView
    private lateinit var addTwo : ImageView
    private lateinit var addThree : ImageView
    private lateinit var addFour : ImageView
    private lateinit var addFive : ImageView
    private lateinit var addSix : ImageView
    /**
     * Connectivity check consulted after a pick; when it reports no connection the upload is not
     * started at all.
     */
    private lateinit var appUtils: InternetConnectionStatus
    private lateinit var coordinatorLayout : CoordinatorLayout
    /**
     * Created only in the next-button branch of onClick, which is why the observer checks
     * isInitialized before dismissing it.
     */
    private lateinit var progressDialog : ProgressDialog
    private lateinit var progressDialogImage : ProgressDialog
    /**
     * Both live inside the single upload dialog's inflated layout and are written by every slot's
     * upload callbacks.
     */
    private lateinit var percentage : MaterialTextView
    private lateinit var progressUpload : ProgressBar
    /**
     * Builder and the one dialog it creates in onViewCreated; that dialog is shared by all six
     * uploads and is dismissed only by a moderation success listener.
     */
    private lateinit var alertDialog : AlertDialog.Builder
    private lateinit var dialog : AlertDialog

    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var viewModelsFactory: ViewModelsFactory
    private lateinit var galleryViewModel: GalleryViewModel
    private lateinit var requestQueue: RequestQueue
    /**
     * Content URI of each slot's latest pick; the upload function reads it from here, and a
     * rejection sets it back to null. It does not decide whether a slot counts as filled; the
     * profileUrl fields do.
     */
    private var filePathOne : Uri? = null
    private var filePathTwo : Uri? = null
    private var filePathThree : Uri? = null
    private var filePathFour : Uri? = null
    private var filePathFive : Uri? = null
    private var filePathSix : Uri? = null
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read once in onCreate and passed to TokenApiService when the gallery service is built.
     */
    private var token : String? = null

    private val TAG = "Photos"
    /**
     * Secure URL of each slot's accepted upload. An empty string marks a slot with nothing to
     * save, and the next button tests exactly that.
     */
    private var profileUrlOne : String = ""
    private var profileUrlTwo : String = ""
    private var profileUrlThree : String = ""
    private var profileUrlFour : String = ""
    private var profileUrlFive : String = ""
    private var profileUrlSix : String = ""

    /**
     * Public id paired with the URL of the same slot; it is set together with the URL, and only
     * when moderation accepts the image.
     */
    private var profileIdOne : String = ""
    private var profileIdTwo : String = ""
    private var profileIdThree : String = ""
    private var profileIdFour : String = ""
    private var profileIdFive : String = ""
    private var profileIdSix : String = ""

    /**
     * Rebuilt from scratch on each tap of the next button, so repeated taps never stack duplicate
     * entries.
     */
    private val allPhotos = arrayListOf<GalleryInformationModel>()

    /**
     * Builds what the view depends on: the stored token, the repository chain behind
     * GalleryViewModel, and the Volley queue. onViewCreated observes galleryViewModel, so this
     * setup has to stay ahead of it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUtils = InternetConnectionStatus(requireContext())
        // Reads the private "User" preferences; if no token has been stored, the default given
        // here is returned.
        sharedPreferences = activity!!.getSharedPreferences("User", Context.MODE_PRIVATE)
        token  = sharedPreferences.getString("token","")

        viewModelsFactory = ViewModelsFactory(GalleryRepository(TokenApiService().getRetrofit(GalleryInterface::class.java,token!!)))
        // Obtained through ViewModelProvider(this), so the view model is scoped to this fragment
        // and is kept across a configuration change.
        galleryViewModel = ViewModelProvider(this, viewModelsFactory).get(GalleryViewModel::class.java)

        // One queue per fragment instance, shared by the six moderation checks.
        requestQueue = Volley.newRequestQueue(requireContext())

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photos, container, false)
    }

    /**
     * Binds the slot views, resets every slot to its empty look, registers clicks, starts
     * observing the save result and builds the upload dialog. The reset runs on every view
     * creation, while the URL and id fields live on the fragment. After the view is rebuilt on the
     * same instance, slots accepted earlier still count for saving even though they look empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardOne = view.findViewById(R.id.cardOne)
        cardTwo = view.findViewById(R.id.cardTwo)
        cardThree = view.findViewById(R.id.cardThree)
        cardFour = view.findViewById(R.id.cardFour)
        cardFive = view.findViewById(R.id.cardFive)
        cardSix = view.findViewById(R.id.cardSix)

        imgOne = view.findViewById(R.id.imgOne)
        imgTwo = view.findViewById(R.id.imgTwo)
        imgThree = view.findViewById(R.id.imgThree)
        imgFour = view.findViewById(R.id.imgFour)
        imgFive = view.findViewById(R.id.imgFive)
        imgSix = view.findViewById(R.id.imgSix)

        addOne = view.findViewById(R.id.addOne)
        addTwo = view.findViewById(R.id.addTwo)
        addThree = view.findViewById(R.id.addThree)
        addFour = view.findViewById(R.id.addFour)
        addFive = view.findViewById(R.id.addFive)
        addSix = view.findViewById(R.id.addSix)

        coordinatorLayout = view.findViewById(R.id.coordinator)
        floatingActionButton = view.findViewById(R.id.floatingNext)

        // Every slot starts empty: picture hidden, add icon shown. The moderation acceptance
        // branch is the only code that shows a picture.
        imgOne.visibility = View.GONE
        imgTwo.visibility = View.GONE
        imgThree.visibility = View.GONE
        imgFour.visibility = View.GONE
        imgFive.visibility = View.GONE
        imgSix.visibility = View.GONE

        addOne.visibility = View.VISIBLE
        addTwo.visibility = View.VISIBLE
        addThree.visibility = View.VISIBLE
        addFour.visibility = View.VISIBLE
        addFive.visibility = View.VISIBLE
        addSix.visibility = View.VISIBLE

        // All six cards and the next button report to this fragment's onClick.
        cardSix.setOnClickListener(this)
        cardFive.setOnClickListener(this)
        cardTwo.setOnClickListener(this)
        cardOne.setOnClickListener(this)
        cardThree.setOnClickListener(this)
        cardFour.setOnClickListener(this)
        floatingActionButton.setOnClickListener(this)

        // Only answers to saves made from now on, so coming back here does not move on again.
        galleryViewModel.galleryResponse.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // A save started before a rotation answers in a new instance, without a dialog.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()

                    // Status 200 inside a successful response is the only outcome that leaves this
                    // screen; any other status keeps the user here with a retry message.
                    when(it.value.status){
                        200 -> {
                            NavHostFragment.findNavController(this).navigate(R.id.showYourGender)
                        }else -> {
                        Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG).show()
                    }
                    }
                }
                is Resource.Failure -> {
                    // A failed save only closes the dialog and shows no message, leaving the user
                    // free to tap next again.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                }
            }
        }

        // The upload dialog is built once per view creation. Its text and bar are kept in fields
        // so the upload callbacks can update them without looking them up again.
        alertDialog = AlertDialog.Builder(requireContext())
        val inflater : LayoutInflater = layoutInflater
        // Inflated with no parent because the AlertDialog provides the container once the view is
        // passed to setView.
        val dialogView: View = inflater.inflate(R.layout.custom_progress,null)
        percentage = dialogView.findViewById(R.id.percentage)
        progressUpload = dialogView.findViewById(R.id.progressBarUpload)
        alertDialog.setView(dialogView)
        dialog = alertDialog.create()

    }


    /**
     * Launcher for slot one, registered in a property initializer so it exists before the fragment
     * starts, as AndroidX requires; registering inside onClick would throw. A cancelled pick or a
     * result without data leaves the slot untouched.
     */
    var picOne = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                // Stored in the field before decoding because uploadToCloudinaryOne takes the URI
                // from there, not as a parameter.
                filePathOne = result.data!!.data!!
                try {
                    // Decoding errors surface as IOException and are only printed; the URI stays
                    // stored but no upload starts.
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathOne!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    // The bitmap goes into a view that stays hidden; it appears only if moderation
                    // later accepts this upload.
                    imgOne.visibility = View.GONE
                    addOne.visibility = View.VISIBLE
                    imgOne.setImageBitmap(bitmap)
                    // Offline, the URI and bitmap are kept but nothing is uploaded, so the slot
                    // stays empty until the user picks again while connected.
                    if(appUtils.isConnected()){
                        uploadToCloudinaryOne()
                    }else{
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Slot two's launcher, with the same flow as slot one: store the URI, decode it, keep the
     * picture hidden, and upload only when connected.
     */
    var picTwo = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                filePathTwo = result.data!!.data!!
                try {
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathTwo!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    imgTwo.visibility = View.GONE
                    addTwo.visibility = View.VISIBLE
                    imgTwo.setImageBitmap(bitmap)
                   // The connectivity check happens after decoding, so an offline pick still
                   // replaces the bitmap held by imgTwo.
                   if(appUtils.isConnected()){
                       uploadToCloudinaryTwo()
                   }else{
                       Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                   }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Slot three's launcher, the same flow as slot one, ending in uploadToCloudinaryThree.
     */
    var picThree = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                filePathThree = result.data!!.data!!
                try {
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathThree!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    imgThree.visibility = View.GONE
                    addThree.visibility = View.VISIBLE
                    imgThree.setImageBitmap(bitmap)
                    if(appUtils.isConnected()){
                        uploadToCloudinaryThree()
                    }else{
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Slot four's launcher, the same flow as slot one, ending in uploadToCloudinaryFour.
     */
    var picFour = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                filePathFour = result.data!!.data!!
                try {
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathFour!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    imgFour.visibility = View.GONE
                    addFour.visibility = View.VISIBLE
                    imgFour.setImageBitmap(bitmap)
                    if(appUtils.isConnected()){
                        uploadToCloudinaryFour()
                    }else{
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Slot five's launcher, the same flow as slot one, ending in uploadToCloudinaryFive.
     */
    var picFive = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                filePathFive = result.data!!.data!!
                try {
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathFive!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    imgFive.visibility = View.GONE
                    addFive.visibility = View.VISIBLE
                    imgFive.setImageBitmap(bitmap)
                    if(appUtils.isConnected()){
                        uploadToCloudinaryFive()
                    }else{
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Slot six's launcher, the same flow as slot one, ending in uploadToCloudinarySix.
     */
    var picSix = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            if(result.data != null){
                filePathSix = result.data!!.data!!
                try {
                    val source = ImageDecoder.createSource(requireActivity().contentResolver, filePathSix!!)
                    val bitmap = ImageDecoder.decodeBitmap(source)
                    imgSix.visibility = View.GONE
                    addSix.visibility = View.VISIBLE
                    imgSix.setImageBitmap(bitmap)
                    if(appUtils.isConnected()){
                        uploadToCloudinarySix()
                    }else{
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show()
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Dispatches by view id. A card opens the picker through its own slot's launcher, and the next
     * button collects the accepted slots and sends the gallery. The six picker branches differ
     * only in which launcher they use.
     */
    override fun onClick(v: View?) {

        when(v!!.id){
            R.id.cardSix -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picSix.launch(intent)
            }

            R.id.cardFive -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picFive.launch(intent)
            }
            R.id.cardFour -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picFour.launch(intent)
            }
            R.id.cardOne -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picOne.launch(intent)
            }
            R.id.cardTwo -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picTwo.launch(intent)
            }
            R.id.cardThree -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                picThree.launch(intent)
            }

            R.id.floatingNext -> {
                // Collects the accepted slots in the fixed order one to six, skipping any slot
                // whose URL is empty. With slots two and five accepted, the list holds two entries
                // with slot two first, and the save goes ahead. With only slot four accepted, the
                // size is one and the Snackbar asks for more.
                allPhotos.clear()
                if(profileUrlOne != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlOne, profileIdOne))
                }
                if(profileUrlTwo != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlTwo, profileIdTwo))
                }
                if(profileUrlThree != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlThree, profileIdThree))
                }
                if(profileUrlFour != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlFour, profileIdFour))
                }
                if(profileUrlFive != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlFive, profileIdFive))
                }
                if(profileUrlSix != ""){
                    allPhotos.add(GalleryInformationModel(profileUrlSix, profileIdSix))
                }
                // Two is the smallest number of accepted images that may be saved; the six slots
                // are the only upper limit.
                if(allPhotos.size < 2){
                    Snackbar.make(coordinatorLayout, "Minimum of two images required", Snackbar.LENGTH_LONG).show()
                }else{
                    Log.i(TAG, "onClick: total images ${allPhotos.size}")
                    // This is the only place the save dialog is created; the galleryResponse
                    // observer closes it when the answer arrives.
                    progressDialog = ProgressDialog(activity)
                    progressDialog.show()
                    // Replaces the default ProgressDialog look with verifying_layout over a
                    // transparent window background.
                    progressDialog.setContentView(R.layout.verifying_layout)
                    progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    val galleryModel = GalleryModel()
                    galleryModel.userGalleryInformation.addAll(allPhotos)
                    // The answer comes back through galleryResponse, which onViewCreated observes.
                    galleryViewModel.updateGalleryInformation(galleryModel)
                }
            }
        }
    }

    /**
     * Uploads slot one's picked URI with the Cloudinary MediaManager into the folder named by the
     * folder option. On success, the returned secure URL and public id go to checkImageValidity.
     * MediaManager.get() relies on the manager having been initialised elsewhere; this fragment
     * does not do it.
     */
    private fun uploadToCloudinaryOne(){
        MediaManager.get().upload(filePathOne)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    // The shared upload dialog opens when the upload starts; none of these
                    // callbacks closes it.
                    dialog.show()
                }
                // Called repeatedly during the upload; it shows the dialog again on each call and
                // rewrites the shared label and bar.
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    // Integer percentage of bytes sent. For example, 512000 of 2048000 bytes gives
                    // 51200000 / 2048000 = 25. Multiplying first in Long keeps the fraction from
                    // collapsing to zero, as bytes / totalBytes alone would for every value below
                    // the total.
                    val progress = (bytes * 100) / totalBytes
                    // Slot one labels progress as Processing; the other five slots say Uploading.
                    percentage.text = "Processing ${progress}%"
                    progressUpload.progress = progress.toInt()
                    // At 100 every byte is sent but the upload result is still pending, so the
                    // label reads Finalising until onSuccess.
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    // Reads the secure_url and public_id keys of the upload result; toString turns
                    // a missing value into the text null rather than failing.
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValidity(url = url.toString(), publicId = publicId.toString())
                }

                // An upload error is only logged; the dialog stays as it is and the slot keeps its
                // add icon.
                override fun onError(requestId: String?, error: ErrorInfo?) {
                   Log.i(TAG, "onError: ${error!!.description}")
                }

                // A rescheduled upload is only logged here.
                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Slot two's upload, matching slot one except for the Uploading label; its result goes to
     * checkImageValidityTwo.
     */
    private fun uploadToCloudinaryTwo(){
        MediaManager.get().upload(filePathTwo)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    dialog.show()
                }
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    // Same percentage arithmetic as slot one: for example, 300 of 1200 bytes gives
                    // 30000 / 1200 = 25.
                    val progress = (bytes * 100) / totalBytes
                    percentage.text = "Uploading ${progress}%"
                    progressUpload.progress = progress.toInt()
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                // Hands the secure URL and public id to slot two's moderation check; nothing is
                // recorded for the slot until that check accepts it.
                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValidityTwo(url = url.toString(), publicId = publicId.toString())
                }

                override fun onError(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onError: ${error!!.description}")
                }

                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Slot three's upload, matching slot two; its result goes to checkImageValidityThree.
     */
    private fun uploadToCloudinaryThree(){
        MediaManager.get().upload(filePathThree)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    dialog.show()
                }
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    val progress = (bytes * 100) / totalBytes
                    percentage.text = "Uploading ${progress}%"
                    progressUpload.progress = progress.toInt()
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                // The slot's URL and id are recorded only later, by checkImageValidityThree, never
                // here.
                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValidityThree(url = url.toString(), publicId = publicId.toString())
                }

                override fun onError(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onError: ${error!!.description}")
                }

                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Slot four's upload, matching slot two; its result goes to checkImageValidityFour.
     */
    private fun uploadToCloudinaryFour(){
        MediaManager.get().upload(filePathFour)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    dialog.show()
                }
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    val progress = (bytes * 100) / totalBytes
                    percentage.text = "Uploading ${progress}%"
                    progressUpload.progress = progress.toInt()
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                // Passes the secure URL and public id on to slot four's moderation check.
                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValidityFour(url = url.toString(), publicId = publicId.toString())
                }

                override fun onError(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onError: ${error!!.description}")
                }

                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Slot five's upload, matching slot two; its result goes to checkImageValidityFive.
     */
    private fun uploadToCloudinaryFive(){
        MediaManager.get().upload(filePathFive)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    dialog.show()
                }
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    val progress = (bytes * 100) / totalBytes
                    percentage.text = "Uploading ${progress}%"
                    progressUpload.progress = progress.toInt()
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                // Passes the secure URL and public id on to slot five's moderation check.
                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValidityFive(url = url.toString(), publicId = publicId.toString())
                }

                override fun onError(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onError: ${error!!.description}")
                }

                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Slot six's upload, matching slot two; its result goes to checkImageValiditySix.
     */
    private fun uploadToCloudinarySix(){
        MediaManager.get().upload(filePathSix)
            .option("folder", "example-assets/example-client/")
            .callback(object : UploadCallback {
                override fun onStart(requestId: String?) {
                    Log.i(TAG, "onStart: starting")
                    dialog.show()
                }
                override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                    Log.i(TAG, "onProgress: progressing")
                    dialog.show()
                    val progress = (bytes * 100) / totalBytes
                    percentage.text = "Uploading ${progress}%"
                    progressUpload.progress = progress.toInt()
                    if(progress.toInt() == 100){
                        percentage.text = "Finalising..."
                    }
                }

                // Passes the secure URL and public id on to slot six's moderation check.
                override fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?) {
                    val url = resultData!!.get("secure_url")
                    val publicId = resultData.get("public_id")
                    checkImageValiditySix(url = url.toString(), publicId = publicId.toString())
                }

                override fun onError(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onError: ${error!!.description}")
                }

                override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                    Log.i(TAG, "onReschedule: ${error}")
                }

            }).dispatch()
    }

    /**
     * Asks the moderation service at EndPoints.MODERATION_URI to score the uploaded image and
     * decides whether slot one keeps it. A response whose status is success is read for four
     * scores. Any score above 0.10 rejects the image; otherwise the URL and public id become slot
     * one's saved values.
     */
    private fun checkImageValidity(url : String, publicId : String){
        // GET request that names the image to score by its uploaded URL and asks for the
        // nudity-2.0 model in the query string.
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            // The dialog closes and the slot is reset to the add icon before the verdict, so a
            // picture accepted earlier in this slot is hidden until the new one passes.
            dialog.dismiss()
            imgOne.visibility = View.GONE
            addOne.visibility = View.VISIBLE
            // A status other than success matches no branch, so the slot stays empty-looking and
            // its stored URL and id stay as they were.
            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    // Tests run in this order and the first match wins; every rejection has the
                    // same effect. Example: sexual_display 0.02, sexual_activity 0.01, erotica
                    // 0.04, suggestive 0.15 reaches the fourth test and is rejected. A score of
                    // exactly 0.10 passes because every test is strictly greater.
                    if(sexualDisplay > 0.10){
                        // A rejection clears only the file path; profileUrlOne and profileIdOne
                        // keep whatever an earlier accepted upload stored.
                        filePathOne = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathOne = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathOne = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathOne = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // The only branch that shows the picture and records the URL and id that
                        // the next button will save.
                        imgOne.visibility = View.VISIBLE
                        addOne.visibility = View.GONE
                        profileUrlOne = url
                        profileIdOne = publicId
                    }
                }
            }
            Log.i(TAG, "image response information: $it")
        }
        // A failed request only logs; the dialog stays open and the slot keeps its add icon.
        val errorListener = Response.ErrorListener {
            Log.i(TAG, "onViewCreated: Error $it")
        }

        // getHeaders is overridden to send JSON Accept and Content-Type headers; the request body
        // is null because this is a GET.
        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views directly.
        requestQueue.add(imageRequest)
    }

    /**
     * Slot two's moderation check, with the same request, thresholds and branch order as slot one;
     * it writes profileUrlTwo and profileIdTwo on acceptance.
     */
    private fun checkImageValidityTwo(url : String, publicId : String){
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            // As in slot one, slot two is reset to the add icon before the verdict is read.
            dialog.dismiss()
            imgTwo.visibility = View.GONE
            addTwo.visibility = View.VISIBLE
            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    // Any of the four scores above 0.10 rejects the image; for example, erotica
                    // 0.11 with the other scores at zero is caught by the third test.
                    if(sexualDisplay > 0.10){
                        // A rejection clears only filePathTwo; a URL accepted earlier for slot two
                        // stays in profileUrlTwo.
                        filePathTwo = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathTwo = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathTwo = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathTwo = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // Acceptance shows slot two's picture and records the values the next
                        // button will collect.
                        imgTwo.visibility = View.VISIBLE
                        addTwo.visibility = View.GONE
                        profileUrlTwo = url
                        profileIdTwo = publicId
                    }
                }
            }

            Log.i(TAG, "image response information: $it")
        }
        // A failed request only logs; the dialog stays open.
        val errorListener = Response.ErrorListener {
            Log.i(TAG, "onViewCreated: Error $it")
        }

        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }

        requestQueue.add(imageRequest)
    }

    /**
     * Slot three's moderation check, the same as slot one's, recording profileUrlThree and
     * profileIdThree on acceptance.
     */
    private fun checkImageValidityThree(url : String, publicId : String){
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            dialog.dismiss()
            imgThree.visibility = View.GONE
            addThree.visibility = View.VISIBLE
            // Only a status of success is acted on; anything else leaves slot three reset to its
            // add icon.
            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    if(sexualDisplay > 0.10){
                        // A rejection clears only filePathThree; the stored URL and id for slot
                        // three are untouched.
                        filePathThree = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathThree = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathThree = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathThree = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // The only branch that makes slot three count for saving.
                        imgThree.visibility = View.VISIBLE
                        addThree.visibility = View.GONE
                        profileUrlThree = url
                        profileIdThree = publicId
                    }
                }
            }
            Log.i(TAG, "image response information: $it")
        }
        // A failed request only logs; the dialog stays open.
        val errorListener = Response.ErrorListener {
            Log.i(TAG, "onViewCreated: Error $it")
        }

        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }
        requestQueue.add(imageRequest)
    }
    /**
     * Slot four's moderation check, the same as slot one's, recording profileUrlFour and
     * profileIdFour on acceptance.
     */
    private fun checkImageValidityFour(url : String, publicId : String){
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            dialog.dismiss()
            imgFour.visibility = View.GONE
            addFour.visibility = View.VISIBLE
            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    // A score of 0.10 or lower on all four passes; for example, 0.09, 0.00, 0.05
                    // and 0.10 reach the accepting branch.
                    if(sexualDisplay > 0.10){
                        // A rejection clears only filePathFour; the stored URL and id for slot
                        // four are untouched.
                        filePathFour = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathFour = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathFour = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathFour = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // The only branch that makes slot four count for saving.
                        imgFour.visibility = View.VISIBLE
                        addFour.visibility = View.GONE
                        profileUrlFour = url
                        profileIdFour = publicId
                    }
                }
            }
            Log.i(TAG, "image response information: $it")
        }
        // A failed request only logs; the dialog stays open.
        val errorListener = Response.ErrorListener {
            Log.i(TAG, "onViewCreated: Error $it")
        }

        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }
        requestQueue.add(imageRequest)
    }
    /**
     * Slot five's moderation check, the same as slot one's, but its success listener logs nothing
     * and its error listener is empty.
     */
    private fun checkImageValidityFive(url : String, publicId : String){
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            dialog.dismiss()
            imgFive.visibility = View.GONE
            addFive.visibility = View.VISIBLE

            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    // Unlike the other branches and slots, a sexual_display rejection here also
                    // empties profileUrlFive, so slot five drops out of the next save; the other
                    // three rejections leave the stored URL in place.
                    if(sexualDisplay > 0.10){
                        filePathFive = null
                        profileUrlFive = ""
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathFive = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathFive = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathFive = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // The only branch that makes slot five count for saving.
                        imgFive.visibility = View.VISIBLE
                        addFive.visibility = View.GONE
                        profileUrlFive = url
                        profileIdFive = publicId
                    }
                }
            }
        }
        // A failed request runs this empty listener, so nothing is logged and the dialog is not
        // dismissed.
        val errorListener = Response.ErrorListener {

        }

        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }
        requestQueue.add(imageRequest)
    }
    /**
     * Slot six's moderation check, the same as slot one's, with no logging on either path.
     */
    private fun checkImageValiditySix(url : String, publicId : String){
        val imageUrl = "${EndPoints.MODERATION_URI}/1.0/check.json?url=$url&models=nudity-2.0&api_user=YOUR_API_USER&api_secret=YOUR_API_SECRET"
        val successListener = Response.Listener<JSONObject>{
            dialog.dismiss()
            imgSix.visibility = View.GONE
            addSix.visibility = View.VISIBLE
            when(it.getString("status")){
                "success" -> {
                    val nudityValue = it.getJSONObject("nudity")
                    val sexualActivity = nudityValue.getDouble("sexual_activity")
                    val sexualDisplay = nudityValue.getDouble("sexual_display")
                    val erotica = nudityValue.getDouble("erotica")
                    val suggestive = nudityValue.getDouble("suggestive")

                    // Same four strictly-greater tests as slot one; each rejection clears only
                    // filePathSix.
                    if(sexualDisplay > 0.10){
                        filePathSix = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(sexualActivity > 0.10){
                        filePathSix = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(erotica > 0.10){
                        filePathSix = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else if(suggestive > 0.10){
                        filePathSix = null
                        Snackbar.make(coordinatorLayout, "Upload nude free images", Snackbar.LENGTH_LONG).show()
                    }else{
                        // The only branch that makes slot six count for saving.
                        imgSix.visibility = View.VISIBLE
                        addSix.visibility = View.GONE
                        profileUrlSix = url
                        profileIdSix = publicId
                    }
                }
            }
        }
        // A failed request runs this empty listener, so nothing is logged and the dialog is not
        // dismissed.
        val errorListener = Response.ErrorListener {

        }

        val imageRequest = object : JsonObjectRequest(Request.Method.GET, imageUrl, null, successListener, errorListener){
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }
        // Queued on the fragment's shared requestQueue like the other five checks.
        requestQueue.add(imageRequest)
    }

}
