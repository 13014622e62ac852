package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAppConfiguration
import com.torrivo.core.models.CTTeamFile

/**
 * Both defaults throw, so an implementation must override each query it serves.
 */
interface FilesDataSource {

    /**
     * To get team files
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getFilesByTeam(teamId: String, callback: QueryCallback<CTTeamFile>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get application configuration
     * @param callback: query callback to give the result back
     */
    fun getAppConfiguration(callback: QueryCallback<CTAppConfiguration>) {
        throw NoDefintionFoundException()

    }
}
