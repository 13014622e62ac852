/*
 * Fetches a team's non-deleted category documents from the local Couchbase store through DeQuery
 * and passes them to a QueryCallback. Both queries use the same filter, projection and ordering,
 * and differ only in the model class that rows are mapped into. The CbHelper is read from
 * ReplicationManager once, when the data source is constructed, and every query uses it.
 */
package com.torrivo.core.dataSources.impl.local.certificateCategory

import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.CertificateCategoryDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.CTCategoryList
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery

class CTCertificateCategoryDataSource : CertificateCategoryDataSource {
    private val cbHelper: CbHelper = ReplicationManager.cbHelper

    override fun getCertificateCategories(teamId: String, callback: QueryCallback<CTCategory>) {

        // Matches only documents whose type is "_fh_category", whose team._id equals teamId and
        // whose isDeleted is false, sorted by name ascending, with only _id, name and status
        // selected.
        DeQuery.from<CTCategory>(cbHelper).select("_id", "name", "status")
                .where("type", DbQuery.WHERE.EQUALS, "_fh_category")
                .and("team._id", DbQuery.WHERE.EQUALS, teamId)
                .and("isDeleted", DbQuery.WHERE.EQUALS, false)
                .orderBy("name", DbQuery.ORDER.ASC)
                .run(CTCategory::class.java, object : DeQuery.CbQueryCallback<CTCategory> {
                    // The error code and message are dropped, so callers learn only that the query
                    // failed.
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }

                    override fun onResponse(responseList: List<CTCategory>) {
                        // The list is forwarded unchanged, with no further filtering or sorting.
                        callback.onSuccess(responseList)
                    }
                })
    }

    override fun getTrainingCertificateCategories(teamId: String, callback: QueryCallback<CTCategoryList>) {
        // Same query as getCertificateCategories, so a change to the filter must be made in both
        // methods.
        DeQuery.from<CTCategoryList>(cbHelper).select("_id", "name", "status")
                .where("type", DbQuery.WHERE.EQUALS, "_fh_category")
                .and("team._id", DbQuery.WHERE.EQUALS, teamId)
                .and("isDeleted", DbQuery.WHERE.EQUALS, false)
                .orderBy("name", DbQuery.ORDER.ASC)
                .run(CTCategoryList::class.java, object : DeQuery.CbQueryCallback<CTCategoryList> {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }

                    override fun onResponse(responseList: List<CTCategoryList>) {
                        callback.onSuccess(responseList)
                    }
                })
    }
}
