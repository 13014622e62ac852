package com.torrivo.couchbasecoremodels

/**
 * Marker for models a database layer stores; CbModel is the Couchbase one.
 */
interface DbModel
