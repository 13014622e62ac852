package com.torrivo.core.dataSources.impl

import com.torrivo.core.models.common.CTBase

/**
 * Used to return the result of type [CTBase] into a callback from the CRUD operation.
 */
interface ModelCallback<T: CTBase> {

    fun onSuccess(model: T)

    /**
     * No reason reaches this method; the data sources drop the error code and message before
     * calling it.
     */
    fun onFailure()
}
