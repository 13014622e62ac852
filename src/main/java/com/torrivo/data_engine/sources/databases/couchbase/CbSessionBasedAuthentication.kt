/*
 * Token credentials. Each read of authenticator builds a new SessionAuthenticator from
 * sessionToken.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import com.couchbase.lite.Authenticator
import com.couchbase.lite.SessionAuthenticator

data class CbSessionBasedAuthentication(

    internal val sessionToken: String

) : CbAuthenticationType() {

    override val authenticator: Authenticator
        get() = SessionAuthenticator(sessionToken)
}
