/*
 * Saves and reads the auth, refresh and session tokens by delegating each call to a
 * CTSessionDataSource built on the config's application context. Each getter returns whatever the
 * data source yields for that token.
 */
package com.torrivo.core.repos.session

import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.local.SessionDataSource
import com.torrivo.core.dataSources.impl.local.CTSessionDataSource

class CTSessionRepo(config: CTConfig) : SessionDataSource{

    /**
     * Created once per repo, so all token reads and writes through this instance use the same data
     * source object.
     */
    private val sessionDs = CTSessionDataSource(config.appContext)

    override fun saveAuthToken(authToken: String) {
        sessionDs.saveAuthToken(authToken)
    }

    override fun getAuthToken(): String {
        return sessionDs.getAuthToken()
    }

    override fun saveRefreshToken(refreshToken: String) {
        sessionDs.saveRefreshToken(refreshToken)
    }

    override fun getRefreshToken(): String {
        return sessionDs.getRefreshToken()
    }

    override fun saveSessionToken(sessionId: String) {
        sessionDs.saveSessionToken(sessionId)
    }

    override fun getSessionToken(): String {
        return sessionDs.getSessionToken()
    }

}
