/*
 * Holds a fixed greeting string in LiveData and exposes it read-only, so observers cannot change
 * it.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
