package com.taldalor.onenightstand

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The host's geocoder: every position lies in the country a test names (Kenya unless told; null: at sea, no address). */
@Implements(Geocoder::class)
class HostGeocoder {
    companion object {
        var country: String? = "Kenya"
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        if (country == null) emptyList()
        else listOf(Address(Locale.US).apply { countryName = country; this.latitude = latitude; this.longitude = longitude })
}
