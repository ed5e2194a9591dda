/*
 * Plain nullable chat-line holder carrying no serialization or Room annotations.
 */
package com.taldalor.onenightstand.Models.ChatModels

class Chat(

    var chatId: String? = null,

    var myId: Int? = null,

    var message: String? = null,

    var time: String? = null

)
