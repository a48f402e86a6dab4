/*
 * Keeps an installation id in the app's private preferences. The first read makes a random UUID
 * and stores it, and later reads return the stored value.
 */
package com.renbera.helpers.sharedpreferences

import android.content.Context
import com.renbera.general.R
import java.util.UUID

class SharedPrefsHelperImpl(context: Context) : SharedPrefsHelper {

    private val preferences =
        context.getSharedPreferences(context.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE)

    override val deviceIdentifier: String?
        get() = synchronized(SharedPrefsHelperImpl::class.java) {
            preferences.getString(DEVICE_IDENTIFIER, null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_IDENTIFIER, it).apply() }
        }

    companion object {
        private const val DEVICE_IDENTIFIER = "device_identifier"
    }
}
