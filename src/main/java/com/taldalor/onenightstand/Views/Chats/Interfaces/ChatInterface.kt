/*
 * Declares two callbacks, with no arguments and no result, named for the chat-message and
 * profile-details layouts.
 */
package com.taldalor.onenightstand.Views.Chats.Interfaces

interface ChatInterface {

    fun  go_to_chat_message_layout()

    fun  go_to_profile_details_layout()
}
