/*
 * Reports an API call's outcome: an error message, or a Gson JsonObject response.
 */
package com.torrivo.core.dataSources.impl

import com.google.gson.JsonObject

interface ApiCallback {

    fun onFailure(errorMsg: String)

    fun onSuccess(response: JsonObject)
}
