/*
 * Room entity for one chat, keyed by the non-null id; every other column is nullable and defaults
 * to null, so only id is required.
 */
package com.taldalor.onenightstand.Models.ChatModels

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class AllChats(

    @PrimaryKey
    var id: String,

    var user_chat_title_information: String? = null,

    var user_chat_information_is_deleted: Boolean? = null,

    var user_account_information_Id: String? = null,

    var match_account_information_Id: String? = null,

    var user_chat_information_created_at: String? = null,

    var user_chat_information_device_updated_at: String? = null,

    var match_account_first_name: String? = null,

    var match_account_profile_picture: String? = null,

    var unread_messages: Int? = null,

    var user_message_information: MutableList<UserMessageInformation>? = null
)
