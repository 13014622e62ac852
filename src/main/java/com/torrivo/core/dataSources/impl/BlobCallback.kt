/*
 * Delivers a CbBlob attachment on success; onFailure carries no error details.
 */
package com.torrivo.core.dataSources.impl

import com.torrivo.couchbasecoremodels.CbBlob

interface BlobCallback {
    fun onSuccess(attachment: CbBlob)
    fun onFailure()
}
