/*
 * One no-argument callback, and the implementer decides what a selected like does.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces

interface LikedInterface {
    fun selectedLike()
}
