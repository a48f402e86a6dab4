/*
 * Collects the sign-in flow on its own main-thread scope and sets each Resource it emits, loading
 * and then success or error, on signInResult for FactsActivity.
 */
package com.renbera.modules.factsfamily.auth.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.api.Resource
import com.renbera.modules.factsfamily.api.FactsAuthApiService
import com.renbera.modules.factsfamily.api.model.FactsAuthState
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FactsAuthViewModel @Inject constructor(private val authApiService: FactsAuthApiService) : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val signInResult = MutableLiveData<Resource<FactsAuthState>>()

    fun signIn() {
        // Each call starts a new collection; values are set rather than posted because the scope
        // runs on Dispatchers.Main.
        scope.launch { authApiService.signIn().collect { signInResult.value = it } }
    }

    /**
     * Cancels any sign-in still running.
     */
    override fun onCleared() = scope.cancel()
}
