package com.renbera.modules.modulepage.api.model

/** The pages of a module page feature. */
data class ModulePageResponse<T>(val results: List<T>? = null)

data class ModulePageResult(val title: String? = null, val url: String? = null)
