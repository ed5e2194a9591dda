package com.taldalor.onenightstand.Constants

/**
 * Routes are const vals so they can be used as Retrofit annotation arguments, which must be
 * compile-time constants.
 */
class EndPoints {

    /**
     * Members of the companion object are read as EndPoints.NAME without creating an instance.
     */
    companion object {
        /**
         * The system property "onenightstand.server" (a base URL such as http://127.0.0.1:8085)
         * points the app at another server; unset, the hosts given here are used.
         */
        private val SERVER : String? = System.getProperty("onenightstand.server")

        val SERVER_URI : String = SERVER?.plus("/") ?: "https://api.service.example/"
        /**
         * Same host as SERVER_URI but without a trailing slash. The socket.io client adds its own
         * "/socket.io" path, so change both hosts together.
         */
        val SOCKET_IO_URI : String = SERVER ?: "https://api.service.example"
        /**
         * The image-moderation check that Photos calls; the same setting points it at this machine.
         */
        val MODERATION_URI : String = SERVER ?: "https://api.sightengine.com"


        //User Account Login Information
        const val USER_LOGIN_INFORMATION : String = "sd_create_user_account_login_information"

        //User Sign Up Information
        const val USER_SIGN_UP_INFORMATION : String = "sd_create_user_account_information"

        //User account update information
        const val USER_ACCOUNT_UPDATE_INFORMATION : String = "sd_update_user_account_information"

        //User account verification information
        const val USER_ACCOUNT_VERIFICATION_INFORMATION : String = "sd_create_user_account_verification_information"

        //User account profile information
        const val USER_ACCOUNT_INFORMATION : String = "sd_get_user_account_profile_information"

        //User profile information
        const val USER_PROFILE_INFORMATION : String = "sd_get_user_account_profile_information"

        //User password reset code information
        const val USER_ACCOUNT_RESET_CODE_INFORMATION : String = "sd_create_user_account_password_reset_code_information"

        //User password set new password information
        const val USER_ACCOUNT_SET_NEW_PASSWORD : String = "sd_create_user_account_new_password_information"

        //User account resend verification code
        const val USER_ACCOUNT_RESEND_VERIFICATION_CODE : String = "sd_create_user_account_resend_one_time_password_information"

        //User reset code verification
        const val USER_ACCOUNT_RESET_CODE_VERIFICATION : String = "sd_create_password_reset_code_verification_information"

        //User reset password resend password reset code
        const val  USER_ACCOUNT_PASSWORD_RESEND_RESET_CODE : String = "sd_create_user_account_resend_reset_code_information"

        //User account information to inactive
        const val UPDATE_USER_ACCOUNT_INFORMATION_INACTIVE : String = "sd_update_user_account_information_to_inactive"

        //User account upload user account image information
        const val USER_ACCOUNT_UPLOAD_USER_ACCOUNT_IMAGE_INFORMATION : String = "sd_upload_user_account_image_information"

        //User account gallery  information
        const val UPDATE_USER_GALLERY_INFORMATION : String = "sd_update_user_account_gallery_information"

        //User Interest information
        const val UPDATE_USER_INTEREST_INFORMATION : String = "sd_create_update_user_interest_information"

        //User entertainment information
        const val UPDATE_USER_ENTERTAINMENT_INFORMATION : String = "sd_create_update_user_interest_information"

        //Update More about gender
        const val UPDATE_MORE_ABOUT_GENDER : String = "user_account_more_about_gender"

        //User profiles
        const val GET_USER_ACCOUNT_PROFILES_INFORMATION : String = "sd_get_user_account_profiles_information"

        //User nearby profiles
        const val GET_NEARBY_ACCOUNT_PROFILES_INFORMATION : String = "sd_get_near_by_user_account_profiles_information"

        //UserProfileDetails
        const val UPDATE_USER_PROFILE_DETAILS_INFORMATION = "sd_update_user_account_profile_information"

        //CreateLikesInformation
        const val CREATE_LIKED_USER_INFORMATION : String = "sd_create_user_account_liked_information"

        //CreateDislike
        const val CREATE_DISLIKED_USER_INFORMATION : String = "sd_create_user_account_disliked_information"

        //create update device information details
        const val CREATE_UPDATE_DEVICE_INFORMATION : String = "sd_create_update_device_information"

        //update user chat information
        const val UPDATE_USER_ACCOUNT_CHAT_INFORMATION : String = "sd_update_user_account_chat_information"

        //update user message information
        const val UPDATE_USER_ACCOUNT_MESSAGE_INFORMATION : String = "sd_update_user_account_message_information"

        //report user information
        const val CREATE_REPORT_USER_INFORMATION : String = "sd_create_user_account_reported_information"

        //allInterest
        const val GET_ALL_INTEREST_INFORMATION : String = "sd_get_all_interest_information"

        //allEntertainment
        const val GET_ALL_ENTERTAINMENT_INFORMATION : String = "sd_get_all_interest_information"

        //get user personality information
        const val GET_USER_PERSONALITY_INFORMATION : String = "sd_get_user_account_personality_information"

        //update user personality information
        const val UPDATE_USER_PERSONALITY_INFORMATION : String = "sd_create_update_user_account_personality_information"

        //get user interest information
        const val GET_USER_INTEREST_INFORMATION : String = "sd_get_user_account_interest_information"

        //get user entertainment information
        const val GET_USER_ENTERTAINMENT_INFORMATION : String = "sd_get_user_account_interest_information"

        //create swipe user information
        const val CREATE_SWIPE_USER_INFORMATION : String = "sd_create_user_account_swipe_information"

        //refresh token information
        const val REFRESH_TOKEN_INFORMATION : String = "sd_refresh_token_information"

    }

}
