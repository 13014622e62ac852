/*
 * Sealed base for replication credentials; each subtype builds a Couchbase Lite authenticator.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import com.couchbase.lite.Authenticator

sealed class CbAuthenticationType {

    internal abstract val authenticator: Authenticator

}
