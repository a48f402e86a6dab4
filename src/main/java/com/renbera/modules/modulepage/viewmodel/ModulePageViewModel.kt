/*
 * Forwards each Resource state of the page pull, unchanged, into LiveData that the activity
 * observes.
 */
package com.renbera.modules.modulepage.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.modules.modulepage.api.ModulePageApiServiceIntf
import com.renbera.modules.modulepage.api.model.ModulePageResponse
import com.renbera.modules.modulepage.api.model.ModulePageResult
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Each state of a page URL pull (loading, then success or error) in pageURLs. */
class ModulePageViewModel @Inject constructor(private val service: ModulePageApiServiceIntf) : ViewModel() {

    val pageURLs = MutableLiveData<Resource<ModulePageResponse<ModulePageResult>>>()

    fun pullPageURLs(url: String) {
        // Each call starts a new collection in viewModelScope, which ends when the view model is
        // cleared. Two overlapping calls would both write pageURLs, and whichever value is set
        // last wins.
        viewModelScope.launch { service.pullPageURLs(url).collect { pageURLs.value = it } }
    }
}
