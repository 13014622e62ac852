package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTSds

/**
 * Both queries default to throwing NoDefintionFoundException until an implementation overrides
 * them.
 */
interface SdsDataSource {

    /**
     * To get all data safety sheets for a team
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getAllDataSafetySheets(teamId: String, callback: QueryCallback<CTSds>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get data safety sheets for a team having particular tag
     * @param teamId: team id against which the data is to be fetched.
     * @param tag: tag to filter safety sheets
     * @param callback: query callback to give the result back
     */
    fun getDataSafetySheetsForTag(teamId: String, tag: String, callback: QueryCallback<CTSds>) {
        throw NoDefintionFoundException()
    }
}
