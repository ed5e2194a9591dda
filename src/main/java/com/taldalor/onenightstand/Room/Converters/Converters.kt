/*
 * Turns the gallery list, the chat-message list and four profile sub-models into JSON text and
 * back, so Room can keep each one in a single column. The methods come in inverse pairs. Room
 * picks a method by its parameter and return types, writes through the model-to-String side and
 * reads through the String-to-model side. Every method builds its own Gson, so there is no shared
 * state.
 */
package com.taldalor.onenightstand.Room.Converters

import androidx.room.TypeConverter
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountGalleryInformation
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun fromString(value: String?): List<UserAccountGalleryInformation>? {
        // The anonymous TypeToken subclass keeps the list's element type past erasure; with a bare
        // List class Gson would fill the list with generic maps instead of gallery objects.
        val listType = object : TypeToken<List<UserAccountGalleryInformation?>?>() {}.type
        // A null column value gives back null, while malformed text makes Gson throw rather than
        // return an empty list.
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromList(list: List<UserAccountGalleryInformation>?): String? {
        // Gson writes a null list as the text "null", which fromString reads back as null, so
        // nulls survive the round trip.
        return Gson().toJson(list)
    }

    /**
     * Named apart from fromString because both take String? and Kotlin cannot overload on return
     * type alone.
     */
    @TypeConverter
    fun fromStringChat(value: String?): List<UserMessageInformation>? {
        val listType = object : TypeToken<List<UserMessageInformation?>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromChat(list: List<UserMessageInformation>?): String? {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun fromAppearanceString (value : String?) : UserAppearanceModel? {
        val modelType = object : TypeToken<UserAppearanceModel?>() {}.type
        return Gson().fromJson(value, modelType)
    }

    @TypeConverter
    fun fromAppearance(model: UserAppearanceModel?): String? {
        return Gson().toJson(model)
    }

    @TypeConverter
    fun fromLifestyleString (value : String?) : UserLifeStyleModel? {
        val modelType = object : TypeToken<UserLifeStyleModel?>() {}.type
        return Gson().fromJson(value, modelType)
    }

    @TypeConverter
    fun fromLifestyle(model: UserLifeStyleModel?): String? {
        return Gson().toJson(model)
    }

    @TypeConverter
    fun fromBackgroundString(value : String?) : UserBackgroundModel? {
        val modelType = object : TypeToken<UserBackgroundModel?>() {}.type
        return Gson().fromJson(value, modelType)
    }

    @TypeConverter
    fun fromBackground(model: UserBackgroundModel?): String? {
        return Gson().toJson(model)
    }

    @TypeConverter
    fun fromLocationString(value : String?) : UserLocationModel? {
        val modelType = object : TypeToken<UserLocationModel?>() {}.type
        return Gson().fromJson(value, modelType)
    }

    @TypeConverter
    fun fromLocation(model: UserLocationModel?): String? {
        return Gson().toJson(model)
    }
}
