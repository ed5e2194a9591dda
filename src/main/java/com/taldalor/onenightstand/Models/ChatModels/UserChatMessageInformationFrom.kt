/*
 * Sender or recipient summary: id, first and last name, profile picture URL, all nullable.
 */
package com.taldalor.onenightstand.Models.ChatModels

class UserChatMessageInformationFrom(

    var id: String? = null,
    var user_account_first_name: String? = null,

    var user_account_last_name: String? = null,

    var user_account_profile_picture_url: String? = null

)
