/*
 * Fetches user details through UserDetailsInterface, wrapping the argument-less call in the
 * inherited safeApiCall helper.
 */
package com.taldalor.onenightstand.Repositories.login.email

import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface

class EmailUserDetailsRepository(
  private val api:UserDetailsInterface
):BaseRepository() {
    suspend fun getUserInfo()=safeApiCall{ api.getUserDetails() }
}
