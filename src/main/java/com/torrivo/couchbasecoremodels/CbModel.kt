/*
 * Base for document models: it holds an _id and a type, transient CbBlob attachments that only
 * addBlobs can set, and a toModel hook that returns this unless overridden.
 */
package com.torrivo.couchbasecoremodels

import org.json.JSONException
import java.util.HashMap

abstract class CbModel : DbModel {

    companion object {
        val TAG = "CbModel"
        val UNSUPPORTED_EXCEPTION_ERROR_MESSAGE = "You must call setModel(T model) method before using this POJO."
    }

    @Transient
    var blobs: Array<out CbBlob>? = null
        private set
    var _id: String? = null
    var type: String? = null

    /**
     * Replaces any earlier blobs instead of appending; a call with no arguments leaves an empty
     * array, not null.
     */
    fun addBlobs(vararg blobs: CbBlob) {
        this.blobs = blobs
    }

    @Throws(JSONException::class)
    open fun toModel(values: HashMap<String, Any>): CbModel {
        return this
    }
}
