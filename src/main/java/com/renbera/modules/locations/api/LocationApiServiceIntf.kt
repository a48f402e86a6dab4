/*
 * Exposes a feature's location fetch as a Flow of Resource states rather than one suspending
 * result.
 */
package com.renbera.modules.locations.api

import com.renbera.general.api.Resource
import com.renbera.modules.locations.api.model.LocationResponse
import kotlinx.coroutines.flow.Flow

interface LocationApiServiceIntf {
    fun getLocationInfo(featureId: String): Flow<Resource<LocationResponse>>
}
