/*
 * Gson models of one feature from the setup response. @SerializedName maps the snake_case JSON
 * keys onto the properties. Since every parameter has a default, a key left out of the JSON keeps
 * null or false. Features nest through child_features, and toMyModule reduces one feature to the
 * MyModule form.
 */
package com.renbera.general.appsetup.models

import com.google.gson.annotations.SerializedName
import com.renbera.general.MyModule

/** One feature (module) of an app's setup, as the setup server gives it. */
data class AppFeature(
    val id: String? = null,
    val title: String? = null,
    @SerializedName("type") val featureType: String? = null,
    val url: String? = null,
    @SerializedName("refresh_url") val refreshUrl: String? = null,
    @SerializedName("external_link") val externalLink: Boolean = false,
    @SerializedName("open_links_externally") val openLinksExternally: Boolean = false,
    val welcome: String? = null,
    @SerializedName("created_copy") val createdCopy: String? = null,
    @SerializedName("barcode_format") val barcodeFormat: String? = null,
    @SerializedName("header_image") val headerImage: HeaderImage? = null,
    @SerializedName("header_image_wide") val headerImageWide: HeaderImage? = null,
    @SerializedName("use_visual_feed") val useVisualFeed: Boolean = false,
    @SerializedName("use_event_feed") val useEventFeed: Boolean = false,
    @SerializedName("url_list") val urlList: List<String>? = null,
    @SerializedName("child_features") val childFeatures: List<AppFeature>? = null,
    val config: Map<String, String>? = null
) {
    /**
     * A missing config becomes an empty map, so MyModule never gets null for it. URLs, images and
     * child features are not carried over.
     */
    fun toMyModule() = MyModule(id, title, featureType, useEventFeed, config ?: emptyMap())
}

/**
 * Only a URL. The header_image and header_image_wide keys both map to this type.
 */
data class HeaderImage(val url: String? = null)
