package com.torrivo.data_engine.sources.databases.couchbase

import com.torrivo.couchbasecoremodels.CbModel

/**
 * Turns a model into the property map that is saved, and a stored property map back into a model.
 */
interface CbConverterFactory {
    fun toMap(model: CbModel): Map<String, Any>

    fun <T> toModel(cls: Class<T>, map: Map<String, Any>): T?
}
