package com.renbera.general

/** A feature as the CCB screens and the version gate read it: its type and the CCB endpoint and credentials. */
class MyModule(
    val moduleId: String?,
    val moduleTitle: String?,
    val moduleType: String?,
    val calendarEventFeed: Boolean,
    private val config: Map<String, String>
) {
    fun getCCBEndpoint(): String? = config["ccb_endpoint"]

    fun getCCBUsername(): String? = config["ccb_username"]

    fun getCCBPassword(): String? = config["ccb_password"]
}
