package com.renbera.modules.factsfamily.auth

/** Receives the signed-in user's PW code, or the error that kept it from coming. */
interface FactsUserInfoCallback {
    fun onUserInfoRetrieved(pwCode: String)

    fun onError(error: Throwable?)
}
