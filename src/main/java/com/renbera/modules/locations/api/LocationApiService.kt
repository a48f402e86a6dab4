/*
 * Wraps one location API request in a cold Flow: each collection emits a loading resource with no
 * data, then exactly one success or error resource, so a collector sees two emissions per request.
 */
package com.renbera.modules.locations.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.locations.api.model.LocationResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class LocationApiService @Inject constructor(private val locationApi: LocationApi) :
    LocationApiServiceIntf {
    override fun getLocationInfo(featureId: String): Flow<Resource<LocationResponse>> = flow {
        emit(Resource.loading(null))
        // Failures are logged and folded into an error resource, so the flow completes normally
        // instead of throwing to the collector.
        val result = try {
            val locationResponse = locationApi.getLocationInfo(featureId)
            Resource.success(locationResponse)
        } catch (exception: HttpException) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this)
            Resource.error(exception.message ?: "Unable to get location info", null)
        } catch (exception: Throwable) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this)
            Resource.error(exception.message ?: "Unable to get location info", null)
        }
        emit(result)
    }
}
