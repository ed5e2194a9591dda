package com.taldalor.onenightstand.Models.ProfileModels

/**
 * Value equality lets Gender remove an entry by building an equal GenderInfo.
 */
data class GenderInfo(var name: String)
