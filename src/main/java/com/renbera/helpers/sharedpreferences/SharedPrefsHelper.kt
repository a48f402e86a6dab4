package com.renbera.helpers.sharedpreferences

/** Values the app keeps in its shared preferences. */
interface SharedPrefsHelper {
    /** An id of this installation, made once and kept across runs. */
    val deviceIdentifier: String?
}
