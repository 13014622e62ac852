/*
 * Answers safety data sheet queries for a team by forwarding them, with their callbacks, to a
 * CTSDSDataSource. Queries cover either every sheet of the team or only those for one tag.
 */
package com.torrivo.core.repos.sds

import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.local.SdsDataSource
import com.torrivo.core.dataSources.definitions.remote.FilesRemoteSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.sds.CTSDSDataSource
import com.torrivo.core.dataSources.impl.remote.CTRetrofitDataSource
import com.torrivo.core.models.CTSds

class CTSdsRepo(config: CTConfig) : SdsDataSource, FilesRemoteSource {

    private val sdsDataSource: CTSDSDataSource = CTSDSDataSource()
    private var retrofitDs: CTRetrofitDataSource = CTRetrofitDataSource(config)

    override fun getAllDataSafetySheets(teamId: String, callback: QueryCallback<CTSds>) {
        sdsDataSource.getAllDataSafetySheets(teamId, callback)
    }

    /**
     * The tag and team id are passed through as given; any matching against the tag happens in the
     * data source.
     */
    override fun getDataSafetySheetsForTag(
        teamId: String,
        tag: String,
        callback: QueryCallback<CTSds>
    ) {
        sdsDataSource.getDataSafetySheetsForTag(teamId, tag, callback)
    }


}
