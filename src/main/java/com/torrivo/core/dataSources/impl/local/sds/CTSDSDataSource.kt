/*
 * Queries the local Couchbase store for one team's safety data sheet documents and hands the
 * decoded CTSds list to a QueryCallback, using the shared helper held by ReplicationManager. Both
 * methods build the same filter: document type, team id, and isDeleted equal to false, sorted by
 * name in ascending order. The tag variant adds a CONTAINS match on the tags field and runs with
 * run, while the full list uses runAsLiveQuery. Errors reach the caller only as onFailure, with no
 * arguments.
 */
package com.torrivo.core.dataSources.impl.local.sds

import android.util.Log
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.SdsDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTSds
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery

class CTSDSDataSource : SdsDataSource {
    /**
     * Read from ReplicationManager once, when this data source is constructed.
     */
    private val cbHelper: CbHelper = ReplicationManager.cbHelper

    override fun getAllDataSafetySheets(teamId: String, callback: QueryCallback<CTSds>) {
        DeQuery.from<CTSds>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_safety_data_sheets")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .orderBy("name", DbQuery.ORDER.ASC)
            .runAsLiveQuery(
                CTSds::class.java,
                object : DeQuery.CbQueryCallback<CTSds> {


                    override fun onResponse(responseList: List<CTSds>) {
                        callback.onSuccess(responseList)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        // onFailure runs before the log call, so the caller is told of the error
                        // even if nothing is logged. errorCode and errorMessage go only into the
                        // log.
                        callback.onFailure()
                        Log.e(
                            CbModel.TAG,
                            "Failed to fetch CbTenMinutesNotification. errorCode:" + errorCode + " errorMessage:" + errorMessage + "."
                        )
                    }
                })
    }

    override fun getDataSafetySheetsForTag(
        teamId: String,
        tag: String,
        callback: QueryCallback<CTSds>
    ) {
        DeQuery.from<CTSds>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_safety_data_sheets")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("tags", DbQuery.WHERE.CONTAINS, tag)
            .orderBy("name", DbQuery.ORDER.ASC)
            .run(CTSds::class.java, object : DeQuery.CbQueryCallback<CTSds> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTSds>) {
                    callback.onSuccess(responseList)
                }

            })
    }
}
