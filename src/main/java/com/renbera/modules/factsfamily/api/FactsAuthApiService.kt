package com.renbera.modules.factsfamily.api

import com.renbera.general.api.Resource
import com.renbera.modules.factsfamily.api.model.FactsAuthState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/** Signs in to the school and asks for the signed-in user's PW code. */
class FactsAuthApiService @Inject constructor(
    private val authApi: FactsAuthApi,
    private val authStateManager: AuthStateManager
) {
    /** On success the new state is kept in AuthStateManager. */
    fun signIn(): Flow<Resource<FactsAuthState>> = resourceFlow("Unable to sign in") {
        authApi.signIn().also { authStateManager.replace(it) }
    }

    /** The PW code; throws when the call fails. */
    suspend fun getPWCode(): String =
        authApi.getUserInfo(authStateManager.authorizationHeader).pwCode ?: throw IllegalStateException("No PW code")
}
