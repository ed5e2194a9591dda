/*
 * Sends a report about one user account through the repository and exposes the response as
 * LiveData. The report screen calls reportAccount and then observes reportResponse, and each
 * finished call overwrites the previous result.
 */
package com.taldalor.onenightstand.Viewmodels.ReportAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedModel
import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Reported.AccountReportedRepository

import kotlinx.coroutines.launch

class AccountReportedViewModel(
    private val repository: AccountReportedRepository
) : ViewModel() {

    private val _reportResponse = MutableLiveData<Resource<AccountReportedResponse>>()
    /**
     * This is a read-only view of the holder above, and observers that register later still
     * receive the last stored result.
     */
    val reportResponse: LiveData<Resource<AccountReportedResponse>> get() = _reportResponse

    /**
     * user_id and report go unchanged to the repository, and calls are not serialized, so
     * overlapping calls may finish in either order.
     */
    fun reportAccount(user_id: String, report: AccountReportedModel) = viewModelScope.launch {
        _reportResponse.value = repository.reportAccount(user_id, report)
    }

}
