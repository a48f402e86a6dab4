package com.renbera.general

/**
 * The one setting that points the app's fixed hosts (https://app-directory.example,
 * https://push.example) and its log intake at a server: the system property renbera.server.
 */
object ServerSettings {
    const val PROPERTY = "renbera.server"

    @JvmStatic
    val baseUrl: String
        get() = System.getProperty(PROPERTY, "http://127.0.0.1:8089").trimEnd('/')

    /** The given fixed https://<host>.example address on the server of the setting. */
    @JvmStatic
    fun url(fixed: String): String = fixed.replaceFirst(Regex("^https://[a-z0-9-]+\\.example"), baseUrl)
}
