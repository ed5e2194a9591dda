/*
 * Hides the soft keyboard: the Fragment and Activity extensions choose a view and pass it to the
 * private Context one, which calls InputMethodManager.hideSoftInputFromWindow with that view's
 * window token.
 */
package com.taldalor.onenightstand.Apputils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

class HideKeyboard {
    fun Fragment.hideKeyboard() {
        // Does nothing while the fragment has no view or no activity.
        view?.let { fragmentView -> activity?.hideKeyboard(fragmentView) }
    }
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }
    private fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = view.windowToken
        inputMethodManager.hideSoftInputFromWindow(token, 0)
    }

}
