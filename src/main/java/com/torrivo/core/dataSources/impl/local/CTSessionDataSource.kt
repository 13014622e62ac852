/*
 * Saves and reads three token strings (session, auth and refresh) through the putString and
 * getString helpers inherited from SharedPreferenceManager. Each token is stored under its own
 * constant key, and each getter passes STRING_EMPTY as the default value.
 */
package com.torrivo.core.dataSources.impl.local

import android.content.Context

import com.torrivo.core.dataSources.definitions.local.SessionDataSource
import com.torrivo.core.dataSources.impl.local.preferences.SharedPreferenceManager

/**
 * Session Data Source Class to encapsulate the token/session oriented variables and providing access methods for the same.
 *
 * @param appContext is used to access the shared memory.
 */
class CTSessionDataSource(appContext: Context): SharedPreferenceManager(appContext), SessionDataSource {

    /**
     * A value is read back under the same key it was written with, so renaming a key stops the
     * getters from finding values saved earlier.
     */
    companion object {

        const val SHARED_PREF_SESSION_TOKEN = "sessionToken"

        const val SHARED_PREF_AUTH_TOKEN = "authToken"

        const val SHARED_PREF_REFRESH_TOKEN = "refreshToken"

        const val STRING_EMPTY = ""
    }

    override fun saveSessionToken(sessionId: String) {
        putString(SHARED_PREF_SESSION_TOKEN, sessionId)
    }

    /**
     * Reads back what saveSessionToken wrote, because both use SHARED_PREF_SESSION_TOKEN.
     */
    override fun getSessionToken(): String {
        return getString(SHARED_PREF_SESSION_TOKEN, STRING_EMPTY);
    }

    override fun saveAuthToken(authToken: String) {
        putString(SHARED_PREF_AUTH_TOKEN, authToken)
    }

    override fun getAuthToken(): String {
        return getString(SHARED_PREF_AUTH_TOKEN, STRING_EMPTY);
    }

    override fun saveRefreshToken(refreshToken: String) {
        putString(SHARED_PREF_REFRESH_TOKEN, refreshToken)
    }

    override fun getRefreshToken(): String {
        return getString(SHARED_PREF_REFRESH_TOKEN, STRING_EMPTY);
    }


}
