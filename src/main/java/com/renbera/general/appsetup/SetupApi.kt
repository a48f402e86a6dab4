/*
 * A Retrofit interface that fetches an app's setup as an AppSetup, with the app id placed in the
 * setup/{appId} path.
 */
package com.renbera.general.appsetup

import com.renbera.general.appsetup.models.AppSetup
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface SetupApi {
    @GET("setup/{appId}")
    fun getSetup(@Path("appId") appId: String?): Call<AppSetup>
}
