package com.renbera.modules.tag.api.model

/** A tag of the app and the user's interest level in it (an index of R.array.tag_interest_levels). */
data class Tag(
    val id: Long = 0,
    val name: String? = null,
    val level: Int = 0
)
