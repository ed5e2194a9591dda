/*
 * Navigation callbacks supplied by an implementer, one opening profile details and the other the
 * home layout.
 */
package com.taldalor.onenightstand.Views.Auth.interfaces

interface Verification {
    fun go_to_profile_details()
    fun go_to_home_page_layout()
}
