/*
 * Describes one chat message: read flags kept separately for sender and recipient, a deleted flag
 * plus a deleted-for-all flag, device and server timestamps as strings, and sender and recipient
 * both as ids and as nested UserChatMessageInformationFrom profiles, the same type serving both
 * sides.
 */
package com.taldalor.onenightstand.Models.ChatModels

class UserMessageInformation(

    var id: String? = null,

    var user_message_content_information: String? = null,

    var user_message_information_read_for_sender: Boolean? = null,

    var user_message_information_read_for_recipient: Boolean? = null,

    var user_message_information_is_deleted: Boolean? = null,

    var user_message_information_is_deleted_for_all: Boolean? = null,

    var user_chat_message_information_from_Id: String? = null,

    var user_chat_message_information_to_Id: String? = null,

    var user_chat_message_information_Id: String? = null,

    var user_message_information_device_created_at: String? = null,

    var user_message_information_created_at: String? = null,

    var user_message_information_deleted_at: String? = null,

    var user_chat_message_information_from: UserChatMessageInformationFrom? = null,

    var user_chat_message_information_to: UserChatMessageInformationFrom? = null

)
