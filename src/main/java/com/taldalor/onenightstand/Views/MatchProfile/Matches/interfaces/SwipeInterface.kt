/*
 * One no-argument callback, and the implementer decides what a selected swipe does.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces

interface SwipeInterface {
    fun selectedSwipe()
}
