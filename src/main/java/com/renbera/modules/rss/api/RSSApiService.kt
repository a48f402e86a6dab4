package com.renbera.modules.rss.api

import com.renbera.general.api.Resource
import com.prof.rssparser.Channel
import com.prof.rssparser.Parser
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Service layer to call the api service and manage the data
 *
 * This flow method will return a `Flow` of type Resource<Channel>. This class represents a parsed rss feed.
 *
 * We can manage what we are displaying in the UI from the emitted values. Params: rssApi: RSSApi - Used to request the feed rssParser: Parser - parses the outout from the call
 *
 */
class RSSApiService @Inject constructor(
    private val rssApi: RSSApi,
    private val rssParser: Parser
) {

    /**
     * Nothing is fetched until the flow is collected, and each collector makes its own request.
     * Each collector gets loading, then one success or one error.
     */
    fun getFeed(feedUrl: String): Flow<Resource<Channel>> = flow {
        // Emit the loading state before making the API call
        emit(Resource.loading(null))

        val result = try {
            // Make the API call and convert the response to a Channel object
            val rssData = rssApi.getRSSFeed(feedUrl)
            // A parse failure lands in the same catch as a network failure, so both reach the UI
            // as a single error resource.
            val channel = rssParser.parse(rssData)

            Resource.success(channel)
        } catch (e: Exception) {
            // An error state if there was an exception
            Resource.error(e.message ?: "Unable to get rss feed!", null)
        }
        // Emitted outside the try, so a collector's own failure is not caught here.
        emit(result)
    }
}
