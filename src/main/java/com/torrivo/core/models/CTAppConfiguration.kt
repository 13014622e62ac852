/*
 * Configuration document of type _fh_app_configuration whose only own field, fileRepoAPI, is read
 * from a Couchbase value map into a FileRepoApi.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.couchbasecoremodels.CbModel

class CTAppConfiguration() : CTBase() {
    init {
        type = TYPE
    }

    @SerializedName("fileRepoAPI")
    var fileRepoApi: FileRepoApi? = null

    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)

        // A missing key leaves fileRepoApi null, and a value that is not a HashMap throws
        // ClassCastException.
        values.get(FILE_REPO_API)?.let {
            fileRepoApi = FileRepoApi.instanceFromMap(it as HashMap<String, Any>)
        }
        return this
    }

    companion object {

        const val TYPE: String = "_fh_app_configuration"
        const val FILE_REPO_API: String = "fileRepoAPI"
    }
}
