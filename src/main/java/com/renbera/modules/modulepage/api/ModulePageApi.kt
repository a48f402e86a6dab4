package com.renbera.modules.modulepage.api

import com.renbera.modules.modulepage.api.model.ModulePageResponse
import com.renbera.modules.modulepage.api.model.ModulePageResult
import retrofit2.http.GET
import retrofit2.http.Url

interface ModulePageApi {

    /** The pages (title and URL) listed at a module's config URL. */
    @GET
    suspend fun pullPageURLs(@Url url: String): ModulePageResponse<ModulePageResult>
}
