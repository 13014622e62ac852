/*
 * Declares a storage contract for models of type T, which may be nullable. Every read, write,
 * attachment and query operation except exists reports its outcome through a callback rather than
 * a return value. Most operations take the model's Class so an implementation can turn stored data
 * back into T. The nested enums list the select, filter and sort options that queries can name.
 */
package com.torrivo.data_engine.sources.databases

import com.torrivo.couchbasecoremodels.DbModel
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery
import java.io.InputStream

interface DbQuery<T : DbModel?> {
    enum class SELECT {
        ID, ALL, PROPERTIES
    }

    enum class WHERE {
        EQUALS, NOT_EQUALS, LESS_THAN, LESS_THAN_OR_EQUALS, GREATER_THAN, GREATER_THAN_OR_EQUALS, FULL_TEXT_SEARCH, LIKE, IN, BETWEEN, IS_NULL_OR_MISSING, CONTAINS
    }

    enum class ORDER {
        ASC, DSC, UNDEFINED
    }

    /**
     * Reports a batch either as counts of inserts that succeeded and failed, or as one failure
     * with an error code and reason.
     */
    interface BatchInsertCallback {
        fun onInsertSuccessful(successfulInsertCount: Int, failedInsertCount: Int)
        fun onInsertFailed(errorCode: Int, reason: String)
    }

    fun explained()
    fun exists(id: String?): Boolean
    /**
     * Because models is declared Array<out T>, an array of any subtype of T is accepted.
     */
    fun batchInsert(models: Array<out T>, callback: BatchInsertCallback)
    fun get(classType: Class<T>, id: String, callback: DeQuery.CbModelCallback<in T>)
    fun save(classType: Class<T>, model: T, callback:DeQuery.CbModelCallback<in T>)
    fun update(classType: Class<T>, id: String, model: T, callback: DeQuery.CbModelCallback<in T>)
    fun delete(classType: Class<T>, id: String?, callback: DeQuery.CbModelCallback<in T>)
    fun saveAttachment(
        classType: Class<T>,
        modelId: String, attachmentName: String,
        mimeType: String, attachmentData: InputStream,
        callback: DeQuery.CbModelCallback<in T>
    )

    fun getAttachment(
        classType: Class<T>,
        modelId: String, attachmentName: String,
        callback: DeQuery.CbModelCallback<in T>
    )

    fun updateAttachment(
        classType: Class<T>,
        modelId: String, attachmentName: String,
        attachmentData: InputStream,
        callback: DeQuery.CbModelCallback<in T>
    )

    fun deleteAttachment(
        classType: Class<T>,
        modelId: String, attachmentName: String,
        callback: DeQuery.CbModelCallback<in T>
    )

    fun run(classType: Class<T>, callback: DeQuery.CbQueryCallback<in T>)
    fun runAsLiveQuery(classType: Class<T>, callback: DeQuery.CbQueryCallback<in T>)

    companion object {
        const val TAG = "DE_DbQuery : "
    }
}
