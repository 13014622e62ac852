/*
 * Holds the settings for a file repository endpoint (host, headers, parameter key and version),
 * read either from a HashMap by instanceFromMap or from JSON by Gson through the SerializedName
 * keys.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName

class FileRepoApi
{
    companion object {
        const val HOST = "host"
        const val HEADERS = "headers"
        const val PARAM_KEY = "paramKey"
        const val VERSION = "version"
        /**
         * Missing or null keys keep the defaults: null strings and an empty headers map. Values
         * are cast without a check, and the generic cast on headers does not check the types of
         * the entries inside the map.
         */
        fun instanceFromMap(values: HashMap<String, Any>): FileRepoApi {
            val fileRepoApi = FileRepoApi()
            values[HOST]?.let { fileRepoApi.host = it as String }
            values[HEADERS]?.let { fileRepoApi.headers = it as HashMap<String, String> }
            values[PARAM_KEY]?.let { fileRepoApi.paramKey = it as String }
            values[VERSION]?.let { fileRepoApi.version = it as String }
            return fileRepoApi
        }
    }

    @SerializedName(HOST)
    var host: String? = null

    @SerializedName(PARAM_KEY)
    var paramKey: String? = null

    @SerializedName(VERSION)
    var version: String? = null

    // Starts as an empty map rather than null, so it can be read without a null check until
    // instanceFromMap or Gson replaces it.
    @SerializedName(HEADERS)
    var headers = HashMap<String, String>()
}
