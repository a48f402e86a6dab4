/*
 * One suspending Retrofit GET that fetches a feature's locations, with the id filled into the
 * path.
 */
package com.renbera.modules.locations.api

import com.renbera.modules.locations.api.model.LocationResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** The locations of a location-info feature. */
interface LocationApi {
    @GET("locations/{featureId}")
    suspend fun getLocationInfo(@Path("featureId") featureId: String): LocationResponse
}
