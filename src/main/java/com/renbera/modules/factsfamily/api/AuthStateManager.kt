/*
 * Keeps the sign-in state in memory and in SharedPreferences. The saved JSON is read once, when
 * the singleton is built, and replace writes memory and preferences together, so isAuthorized and
 * authorizationHeader always reflect the latest state.
 */
package com.renbera.modules.factsfamily.api

import android.content.SharedPreferences
import com.google.gson.Gson
import com.renbera.modules.factsfamily.api.model.FactsAuthState
import javax.inject.Inject
import javax.inject.Singleton

/** The school sign-in state, kept in the shared preferences across runs. */
@Singleton
class AuthStateManager @Inject constructor(private val preferences: SharedPreferences) {

    /**
     * Gson returns null for a null string, so a first run with nothing saved starts signed out.
     */
    var current: FactsAuthState? = Gson().fromJson(preferences.getString(AUTH_STATE, null), FactsAuthState::class.java)
        private set

    val isAuthorized: Boolean
        get() = current?.accessToken != null

    val authorizationHeader: String
        get() = "Bearer ${current?.accessToken}"

    fun replace(state: FactsAuthState?) {
        current = state
        // A null state clears both keys, because putString with a null value removes the key.
        preferences.edit()
            .putString(AUTH_STATE, state?.let { Gson().toJson(it) })
            .putString(DISTRICT_CODE, state?.districtCode)
            .apply()
    }

    companion object {
        const val AUTH_STATE = "facts_auth_state"
        const val DISTRICT_CODE = "facts_district_code"
    }
}
