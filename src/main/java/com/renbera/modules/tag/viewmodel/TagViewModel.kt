package com.renbera.modules.tag.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.modules.tag.api.TagApiService
import com.renbera.modules.tag.api.model.Tag
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The app's tags with the user's levels, and changes of a level sent to the server. */
class TagViewModel @Inject constructor(private val tagApiService: TagApiService) : ViewModel() {

    val tags = MutableLiveData<List<Tag>>()
    val errorMsg = MutableLiveData<String?>()
    /** The tag as it stands after an update ended: the server's on success, the last saved one on error. */
    val finishUpdatingTag = MutableLiveData<Tag>()
    val loadingStatus = MutableLiveData(false)

    /** Each tag as last saved on the server, by id. */
    private val saved = mutableMapOf<Long, Tag>()

    fun retrieveTags(appId: String?, userId: String?) {
        viewModelScope.launch {
            tagApiService.getTags(appId, userId).collect {
                loadingStatus.value = it.status == Resource.Status.LOADING
                when (it.status) {
                    Resource.Status.SUCCESS -> tags.value = (it.data ?: emptyList()).onEach { tag -> saved[tag.id] = tag }
                    Resource.Status.ERROR -> errorMsg.value = it.message
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }

    fun updateTag(appId: String?, tag: Tag, userId: String?) {
        viewModelScope.launch {
            tagApiService.updateTag(appId, userId, tag).collect {
                when (it.status) {
                    Resource.Status.SUCCESS -> finishUpdatingTag.value = (it.data ?: tag).also { done -> saved[done.id] = done }
                    Resource.Status.ERROR -> {
                        errorMsg.value = it.message
                        finishUpdatingTag.value = saved[tag.id] ?: tag
                    }
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }
}
