/*
 * Wraps tag requests as cold Flows that emit loading and then one success or one error, logging
 * any failure. Unlike the notifications service, the error message is a fixed text per request,
 * not the exception's own message.
 */
package com.renbera.modules.tag.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.tag.api.model.Tag
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface TagApiServiceIntf {
    fun getTags(appId: String?, userId: String?): Flow<Resource<List<Tag>>>
    fun updateTag(appId: String?, userId: String?, tag: Tag): Flow<Resource<Tag>>
}

class TagApiService @Inject constructor(private val tagApi: TagApi) : TagApiServiceIntf {

    override fun getTags(appId: String?, userId: String?) = call("Unable to get the tags") { tagApi.getTags(appId, userId) }

    /**
     * The tag's id goes in the path and the whole tag as the request body. A tag with a null name
     * gives the message "Unable to update null".
     */
    override fun updateTag(appId: String?, userId: String?, tag: Tag) =
        call("Unable to update ${tag.name}") { tagApi.updateTag(appId, tag.id, userId, tag) }

    /** Loading, then one success or one error; failures are logged and become the error's message. */
    private fun <T> call(failure: String, request: suspend () -> T): Flow<Resource<T>> = flow {
        // The loading state carries no data.
        emit(Resource.loading(null))
        val result = try {
            Resource.success(request())
        } catch (exception: Exception) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this@TagApiService)
            // The exception's own text is only logged; callers see the failure string chosen for
            // the request.
            Resource.error(failure, null)
        }
        emit(result)
    }
}
