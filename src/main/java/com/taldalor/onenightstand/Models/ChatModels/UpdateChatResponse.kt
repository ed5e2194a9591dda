/*
 * Chat-update reply: nullable status code and message, each read from its JSON key.
 */
package com.taldalor.onenightstand.Models.ChatModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateChatResponse(@Expose @SerializedName("status") var status: Int? = null, @Expose @SerializedName("message") var message: String? = null){}
