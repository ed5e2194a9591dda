/*
 * Holds the three free-text parts of an account report, each nullable, defaulting to null, and
 * bound to an identically named JSON key.
 */
package com.taldalor.onenightstand.Models.ChatModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccountReportedModel(@Expose @SerializedName("report_reason_information") var report_reason_information: String? = null, @Expose @SerializedName("report_reason_location_information") var report_reason_location_information: String? = null, @Expose @SerializedName("report_reason_more_information") var report_reason_more_information: String? = null) {
}
