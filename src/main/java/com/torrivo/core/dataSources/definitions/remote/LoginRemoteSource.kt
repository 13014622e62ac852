/*
 * Declares callback-based remote login operations that share their names with APIService
 * endpoints. They take non-null arguments and report through ApiCallback instead of returning a
 * Call. Each default body throws NoDefintionFoundException, so an implementation must override
 * every call it uses.
 */
package com.torrivo.core.dataSources.definitions.remote

import com.google.gson.JsonObject
import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.ApiCallback

interface LoginRemoteSource {
    fun qrCodeLogin(qrId: String, callback: ApiCallback) {
        throw NoDefintionFoundException()
    }

    fun checkEmail(email: String, callback: ApiCallback) {
        throw NoDefintionFoundException()
    }

    fun login(body: JsonObject, callback: ApiCallback) {
        throw NoDefintionFoundException()
    }

    fun addMe(params: Map<String, String?>, callback: ApiCallback) {
        throw NoDefintionFoundException()
    }

    fun channelsAPI(params: Map<String, String?>, callback: ApiCallback){
        throw NoDefintionFoundException()
    }

    fun updateTokenByTeam(
        body: JsonObject,
        params: Map<String, String?>,
        callback:ApiCallback
    ){
        throw NoDefintionFoundException()
    }

    /**
     * The arguments come headers first, then the id, the same order as APIService.attachmentUrl.
     */
    fun attachmentUrl(params: Map<String, String?>, empCerID: String,
                      callback: ApiCallback)
    {
        throw NoDefintionFoundException()
    }
}
