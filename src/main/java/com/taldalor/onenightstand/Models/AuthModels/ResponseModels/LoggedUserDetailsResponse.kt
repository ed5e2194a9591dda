/*
 * Models the logged-in user's full profile as the server returns it, for Gson to fill from JSON.
 * Each property is bound by the key in its @SerializedName, not by its Kotlin name, so a property
 * can be renamed freely, while changing a key string silently stops that field from being read.
 * Top-level account fields are scalars. Personality, appearance, lifestyle, background, location
 * and device details are nested model objects that Gson builds recursively from JSON sub-objects.
 * All properties are nullable vars defaulting to null, so a missing key leaves its property null
 * rather than failing.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.taldalor.onenightstand.Models.DeviceModels.UserAccountDeviceMasterInformation
import com.taldalor.onenightstand.Models.Personality.PersonalityModelResponse
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

class LoggedUserDetailsResponse(
    @SerializedName("status")
    @Expose
    var status:Int? = null,

    @SerializedName("message")
    @Expose
    var message:String? = null,

    @SerializedName("id")
    @Expose
    var id:String? = null,

    @SerializedName("user_account_email_address")
    @Expose
    var userAccountEmailAddress: String? = null,

    @SerializedName("user_account_user_name")
    @Expose
    var userAccountUserName: String? = null,

    @SerializedName("user_account_password")
    @Expose
    var userAccountPassword: String? = null,

    @SerializedName("user_account_first_name")
    @Expose
    var userAccountFirstName: String? = null,

    @SerializedName("user_account_last_name")
    @Expose
    var userAccountLastName: String? = null,

    @SerializedName("user_account_phone_number")
    @Expose
    var userAccountPhoneNumber: String? = null,

    @SerializedName("user_account_gender")
    @Expose
    var userAccountGender: String? = null,

    @SerializedName("user_account_registered_with")
    @Expose
    var userAccountRegisteredWith: String? = null,

    @SerializedName("user_account_physical_address")
    @Expose
    var userAccountPhysicalAddress: String? = null,

    @SerializedName("user_account_profile_picture_url")
    @Expose
    var userAccountProfilePictureUrl: String? = null,

    @SerializedName("user_account_profile_picture_url_id")
    @Expose
    var userAccountProfilePictureUrlId: String? = null,

    @SerializedName("user_account_is_verified")
    @Expose
    var userIsVerified: Boolean? = null,

    @SerializedName("user_account_is_active")
    @Expose
    var userIsActive: Boolean? = null,

    @SerializedName("user_account_is_locked")
    @Expose
    var userIsLocked: Boolean? = null,

    @SerializedName("user_account_business_information")
    @Expose
    var userAccountBusinessInformation: Any? = null,

    @SerializedName("user_account_information_created_at")
    @Expose
    var userAccountInformationCreated_at: Date? = null,

    @SerializedName("user_account_personality_information")
    @Expose
    var userAccountPersonalityInformation: PersonalityModelResponse? = null,

    @SerializedName("user_account_appearance_information")
    @Expose
    var user_account_appearance_information: UserAppearanceModel? = null,

    @SerializedName("user_account_lifeStyle_information")
    @Expose
    var user_account_lifeStyle_information: UserLifeStyleModel? = null,

    @SerializedName("user_account_background_information")
    @Expose
    var user_account_background_information: UserBackgroundModel? = null,

    @SerializedName("user_account_location_information")
    @Expose
    var user_account_location_information: UserLocationModel? = null,

    @SerializedName("user_account_device_master_information")
    @Expose
    var user_account_device_master_information: UserAccountDeviceMasterInformation? = null
)
