package com.renbera.helpers.messaging

import android.content.Context

/** Registers this device with the push server and removes it from there. */
interface MessageService {

    fun register(context: Context?)

    fun register(callback: MessageServiceCallback?, context: Context?)

    fun unRegister(context: Context?)

    fun unRegister(successStatusToSet: String?, context: Context?)

    fun unRegister(callback: MessageServiceCallback?, successStatusToSet: String?, context: Context?)

    /** The last registration status recorded ("registered", "opted_out", ...; "not_set" when none). */
    fun getMessagingStatus(context: Context?): String?

    /** Told when a step of a registration or un-registration has finished. */
    interface MessageServiceCallback {
        fun onComplete()

        fun onRegisterComplete()

        fun onUnregisterComplete()
    }
}
