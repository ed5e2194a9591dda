/*
 * Declares two no-argument callbacks, exitApplication and logOut, for an implementing host to
 * provide.
 */
package com.taldalor.onenightstand.Views.Home.Interfaces

interface HomeInterface {
    fun exitApplication()
    fun logOut()
}
