package com.torrivo.data_engine.sources.databases.couchbase

/**
 * Told when a document attached through CbHelper.attachDocumentListener changes.
 */
interface CbChangeListener<T> {
    fun onModelUpdated(documentId: String)
}
