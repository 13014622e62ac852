/*
 * Username and password credentials. Each read of authenticator builds a new BasicAuthenticator
 * from the stored pair.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import com.couchbase.lite.Authenticator
import com.couchbase.lite.BasicAuthenticator

data class CbBasicAuthentication(

    internal val username: String,

    internal val password: String

) : CbAuthenticationType() {

    override val authenticator: Authenticator
        get() = BasicAuthenticator(username, password)

}
