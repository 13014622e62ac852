/*
 * Declares the local session store: getters and savers for three tokens, plus storage for two
 * channel arrays. Every method defaults to throwing NoDefintionFoundException, so an
 * implementation overrides only what it supports, and any other call fails at runtime instead of
 * returning a value.
 */
package com.torrivo.core.dataSources.definitions.local

import com.google.gson.JsonArray
import com.torrivo.core.dataSources.NoDefintionFoundException

 interface SessionDataSource {
    fun getRefreshToken(): String {
        throw NoDefintionFoundException()
    }
    fun getSessionToken(): String {
        throw NoDefintionFoundException()
    }
    fun getAuthToken(): String {
        throw NoDefintionFoundException()
    }

    fun savePrimaryChannels(channels: JsonArray) {
        throw NoDefintionFoundException()
    }

    fun saveSecondaryChannels(channels: JsonArray) {
        throw NoDefintionFoundException()
    }

    fun saveRefreshToken(refreshToken: String) {
        throw NoDefintionFoundException()
    }

    fun saveSessionToken(sessionId: String) {
        throw NoDefintionFoundException()
    }

    fun saveAuthToken(authToken: String) {
        throw NoDefintionFoundException()
    }
}
