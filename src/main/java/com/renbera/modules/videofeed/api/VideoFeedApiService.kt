package com.renbera.modules.videofeed.api

import com.renbera.general.LogUtils.Companion.logExceptionToLocalAndInsightOps
import com.renbera.general.api.Resource
import com.renbera.modules.videofeed.api.model.VideoResponse
import com.renbera.modules.videofeed.api.model.expanded.ExpandedVideoResult
import com.renbera.modules.videofeed.api.model.standard.VideoResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

/**
 * A service class that provides access to the videoFeedApi
 */
class VideoFeedApiService @Inject constructor(private val videoFeedApi: VideoFeedApi): VideoFeedApiServiceIntf {

    /**
     * Calls the retrieve video feed call in the api wrapping the retrieved info in a Resource object
     * @param featureId String
     */
    override fun getVideoFeed(featureId: String): Flow<Resource<VideoResponse<VideoResult>>> = flow {
        // Loading is emitted before the request so collectors can show progress right away. Every
        // run ends with exactly one success or error after it.
        emit(Resource.loading(null))
        val result = try {
            val videoFeed = videoFeedApi.getVideoFeed(featureId)
            Resource.success(videoFeed)
        } catch(e: HttpException) {
            // Inside the flow builder, this refers to the collector, not the service instance.
            e.logExceptionToLocalAndInsightOps(this)
            Resource.error(e.message ?: "Unable to get video feed!", null)
        } catch (e: Throwable) {
            e.logExceptionToLocalAndInsightOps(this)
            Resource.error(e.message ?: "Unable to get video feed!", null)
        }
        // Emitted outside the try, so a collector's own failure is not caught here.
        emit(result)
    }

    /**
     * Calls the retrieve expanded video feed call in the api wrapping the retrieved info in a Resource object
     * @param featureId String
     */
    override fun getExpandedVideoFeed(featureId: String): Flow<Resource<VideoResponse<ExpandedVideoResult>>> =
        flow {
            emit(Resource.loading(null))
            val result = try {
                val videoFeed = videoFeedApi.getExpandedVideoFeed(featureId)
                Resource.success(videoFeed)
            } catch(e: HttpException) {
                e.logExceptionToLocalAndInsightOps(this)
                Resource.error(e.message ?: "Unable to get video feed!", null)
            } catch (e: Throwable) {
                e.logExceptionToLocalAndInsightOps(this)
                Resource.error(e.message ?: "Unable to get video feed!", null)
            }
            emit(result)
        }
}
