/*
 * Wraps the video HTML call in a Flow of Resource: loading first, then either the response body
 * read as text or an error carrying the exception's message.
 */
package com.renbera.modules.interactivevideo.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class InteractiveVideoApiService @Inject constructor(private val interactiveVideoApi: InteractiveVideoApi) {

    /** Emits loading, then the feature's video HTML or an error (logged). */
    fun getVideoHTML(featureId: String): Flow<Resource<String>> = flow {
        emit(Resource.loading(null))
        val result = try {
            // string() reads the whole body into memory and closes it.
            Resource.success(interactiveVideoApi.getVideoHTML(featureId).string())
        } catch (exception: Throwable) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this@InteractiveVideoApiService)
            // An exception without a message falls back to the fixed text.
            Resource.error(exception.message ?: "Unable to get the video", null)
        }
        emit(result)
    }
}
