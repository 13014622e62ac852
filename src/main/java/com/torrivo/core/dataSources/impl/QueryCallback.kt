package com.torrivo.core.dataSources.impl

import com.torrivo.core.models.common.CTBase

/**
 * Used to return the result of type [CTBase] into a callback from the CRUD operation.
 */
interface QueryCallback<T : CTBase> {

    /**
     * The empty default body lets implementers override only the result they need; onFailure has
     * no default and must always be implemented.
     */
    fun onSuccess(items: List<T>) {}

    fun onDocumentSaved(item: T) {}

    fun onFailure()
}
