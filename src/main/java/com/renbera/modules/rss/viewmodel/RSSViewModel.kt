package com.renbera.modules.rss.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prof.rssparser.Article
import com.renbera.general.api.Resource
import com.renbera.modules.rss.api.RSSApiService
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The articles of one RSS feed, with its loading state and error message. */
class RSSViewModel @Inject constructor(private val rssApiService: RSSApiService) : ViewModel() {
    val rssItems = MutableLiveData<List<Article>?>()
    val loadingStatus = MutableLiveData<Boolean>()
    val errorMsg = MutableLiveData<String?>()

    /** Loads the feed at feedUrl into rssItems; a missing URL or a failed load sets errorMsg. */
    fun getRSSFeed(feedUrl: String?) {
        if (feedUrl == null) {
            errorMsg.value = "Unable to get rss feed!"
            return
        }
        viewModelScope.launch {
            rssApiService.getFeed(feedUrl).collect {
                loadingStatus.value = it.status == Resource.Status.LOADING
                when (it.status) {
                    Resource.Status.SUCCESS -> rssItems.value = it.data?.articles
                    Resource.Status.ERROR -> errorMsg.value = it.message
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }
}
