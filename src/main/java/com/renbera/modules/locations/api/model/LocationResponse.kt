package com.renbera.modules.locations.api.model

/** The server's answer: a feature's locations. */
data class LocationResponse(val locations: List<LocationInfoItem>? = null)
