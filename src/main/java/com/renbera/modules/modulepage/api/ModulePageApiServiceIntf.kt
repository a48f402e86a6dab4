/*
 * Turns a pull of the pages at a full config URL into a Flow of Resource states for collection.
 */
package com.renbera.modules.modulepage.api

import com.renbera.general.api.Resource
import com.renbera.modules.modulepage.api.model.ModulePageResponse
import com.renbera.modules.modulepage.api.model.ModulePageResult
import kotlinx.coroutines.flow.Flow

interface ModulePageApiServiceIntf {
    fun pullPageURLs(url: String): Flow<Resource<ModulePageResponse<ModulePageResult>>>
}
