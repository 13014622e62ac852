/*
 * Plain holder for a session id, cookie name and expiry string, filled by Gson from snake_case
 * JSON keys.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName

class SGsession {

    @SerializedName("session_id")
    var session_id: String? = null

    @SerializedName("cookie_name")
    var cookie_name : String? = null

    @SerializedName("expires")
    var expires : String? = null
}
