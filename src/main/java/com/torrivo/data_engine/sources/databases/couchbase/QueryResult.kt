package com.torrivo.data_engine.sources.databases.couchbase

import com.torrivo.couchbasecoremodels.CbModel

/**
 * Outcome of a query: QuerySuccess with the models, or QueryFailure with a code and message.
 */
abstract class QueryResult<out T : CbModel>
