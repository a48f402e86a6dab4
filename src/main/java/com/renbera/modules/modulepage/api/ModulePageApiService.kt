/*
 * Wraps one module-page request as a cold Flow of Resource states. Each collection emits loading
 * first, then calls ModulePageApi once and emits either success with the response or an error with
 * a message.
 */
package com.renbera.modules.modulepage.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.modulepage.api.model.ModulePageResponse
import com.renbera.modules.modulepage.api.model.ModulePageResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class ModulePageApiService @Inject constructor(private val modulePageApi: ModulePageApi): ModulePageApiServiceIntf {

    override fun pullPageURLs(
        url: String
    ):
        Flow<Resource<ModulePageResponse<ModulePageResult>>> =
        flow {
            emit(Resource.loading(null))
            val result = try {
                val response = modulePageApi.pullPageURLs(url)
                Resource.success(response)
            } catch (exception: HttpException) {
                // Only HTTP failures are logged; any other Throwable just becomes an error state.
                // Both branches use the exception message, falling back to a text naming the URL
                // when it is null.
                LogUtils.logExceptionToLocalAndInsightOps(exception, this)
                val error = exception.message ?: "Unable to get module page for URL $url"
                Resource.error(error, null)
            } catch (exception: Throwable) {
                val error = exception.message ?: "Unable to get module page for URL $url"
                Resource.error(error, null)
            }
            // Emitted outside the try, so a collector's own failure is not caught here.
            emit(result)
        }
}
