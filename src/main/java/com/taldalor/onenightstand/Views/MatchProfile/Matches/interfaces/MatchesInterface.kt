/*
 * One no-argument callback, and the implementer decides what a selected match does.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces

interface MatchesInterface {
    fun selectedMatch()
}
