/*
 * Single-method callback whose implementer decides what go_to_home_layout does.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces

interface NotificationInterface {
    fun go_to_home_layout()
}
