package com.renbera.general

import android.content.SharedPreferences
import android.net.Uri
import com.renbera.modules.factsfamily.api.AuthStateManager

object LinkUtils {

    /**
     * The URL with the one-time PW code and the school district of the sign-in (from the
     * preferences) as query parameters; null for a null URL.
     */
    @JvmStatic
    fun urlWithCodeParameters(url: String?, pwCode: String, sharedPreferences: SharedPreferences): String? {
        url ?: return null
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("code", pwCode)
            .appendQueryParameter("district", sharedPreferences.getString(AuthStateManager.DISTRICT_CODE, null) ?: "")
            .build().toString()
    }
}
