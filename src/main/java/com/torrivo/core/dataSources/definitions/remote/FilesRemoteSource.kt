/*
 * Declares one remote operation, fetching a named file from a FileRepoApi. Its default body throws
 * NoDefintionFoundException unless an implementation overrides it.
 */
package com.torrivo.core.dataSources.definitions.remote

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.models.FileRepoApi

interface FilesRemoteSource {
    fun getFileFromRepo(fileRepo: FileRepoApi, fileName: String, callback: ApiCallback) {
        throw NoDefintionFoundException()
    }
}
