/*
 * Successful query result wrapping the matched models in a read-only List.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import com.torrivo.couchbasecoremodels.CbModel

data class QuerySuccess<T : CbModel>(val result: List<T>): QueryResult<T>()
