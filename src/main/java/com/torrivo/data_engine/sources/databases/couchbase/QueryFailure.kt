/*
 * Failed query result carrying an error code and a message, with no models.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import com.torrivo.couchbasecoremodels.CbModel

data class QueryFailure<out T : CbModel> (val errorCode:Int,val error: String) : QueryResult<T>()
