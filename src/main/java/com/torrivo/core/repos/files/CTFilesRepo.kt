/*
 * Implements both the local and the remote files interfaces by forwarding each call unchanged. App
 * configuration and team file queries go to a CTFilesDataSource. File fetches from a repository go
 * to a CTRetrofitDataSource built from the constructor's config. Results reach the caller only
 * through the passed callbacks.
 */
package com.torrivo.core.repos.files

import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.local.FilesDataSource
import com.torrivo.core.dataSources.definitions.remote.FilesRemoteSource
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.files.CTFilesDataSource
import com.torrivo.core.dataSources.impl.remote.CTRetrofitDataSource
import com.torrivo.core.models.CTAppConfiguration
import com.torrivo.core.models.CTTeamFile
import com.torrivo.core.models.FileRepoApi

class CTFilesRepo(config: CTConfig) : FilesDataSource, FilesRemoteSource {

    private val filesDataSource: CTFilesDataSource = CTFilesDataSource()
    /**
     * Each repo instance builds its own remote data source from the config it was given.
     */
    private var retrofitDs: CTRetrofitDataSource = CTRetrofitDataSource(config)


    override fun getAppConfiguration(callback: QueryCallback<CTAppConfiguration>) {
        filesDataSource.getAppConfiguration(callback)
    }

    override fun getFilesByTeam(teamId: String, callback: QueryCallback<CTTeamFile>) {
        filesDataSource.getFilesByTeam(teamId, callback)
    }

    override fun getFileFromRepo(fileRepo: FileRepoApi, fileName: String, callback: ApiCallback) {
        retrofitDs.getFileFromRepo(fileRepo, fileName, callback)
    }


}
