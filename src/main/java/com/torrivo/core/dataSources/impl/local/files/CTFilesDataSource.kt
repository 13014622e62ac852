/*
 * Fetches team file records and app configuration documents from the Couchbase database reached
 * through the shared CbHelper. Each method builds a DeQuery filter on the document's type field,
 * runs it, and relays the outcome to the caller's QueryCallback. A matching list goes to
 * onSuccess, and an error goes to onFailure without its code or message.
 */
package com.torrivo.core.dataSources.impl.local.files

import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.FilesDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAppConfiguration
import com.torrivo.core.models.CTTeamFile
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery

class CTFilesDataSource : FilesDataSource {

    /**
     * This reads the helper from ReplicationManager when the data source is built, so every query
     * here uses that same helper instance.
     */
    private val cbHelper : CbHelper = ReplicationManager.cbHelper

    override fun getFilesByTeam(
        teamId: String,
        callback: QueryCallback<CTTeamFile>
    ) {
        // The query keeps only team file documents whose nested team id equals teamId and whose
        // isDeleted flag is false, sorted by name ascending. For example, files named "b" and "a"
        // come back as "a", "b".
        DeQuery.from<CTTeamFile>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_team_file_repo")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .orderBy("name", DbQuery.ORDER.ASC)
            .run(CTTeamFile::class.java, object : DeQuery.CbQueryCallback<CTTeamFile> {
                // The error code and message stop here, so callers can't tell one failure from
                // another.
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTTeamFile>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    override fun getAppConfiguration(callback: QueryCallback<CTAppConfiguration>) {
        // Only the type is filtered, so every stored configuration document reaches onSuccess in
        // one list, and the caller chooses which entry to use.
        DeQuery.from<CTAppConfiguration>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_app_configuration")
            .run(CTAppConfiguration::class.java,object : DeQuery.CbQueryCallback<CTAppConfiguration> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTAppConfiguration>) {
                    callback.onSuccess(responseList)
                }

            })
    }

}
