package com.renbera.helpers

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/** Reads a feature's url setting, which is a plain address, a JSON string or a JSON object with "url". */
object JsonUrlParser {
    @JvmStatic
    fun uriFromJsonString(json: String?): String? {
        val text = json?.trim() ?: return null
        return try {
            when {
                text.startsWith("{") -> JSONObject(text).optString("url")
                text.startsWith("\"") -> JSONTokener(text).nextValue() as String
                else -> text
            }
        } catch (e: JSONException) {
            text
        }
    }
}
