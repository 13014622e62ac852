/*
 * Wraps a Retrofit `APIService` behind the login and file remote-source interfaces and turns every
 * HTTP outcome into a plain success or failure on an `ApiCallback`. One service instance is built
 * from the config at construction, and every method enqueues its request on it and returns at
 * once. The result arrives later in one of two places. `onResponse` sends a 200 with a JSON-object
 * body to `onSuccess`, and sends anything else to `onFailure` with the server's "message" text or
 * a generic fallback. `onFailure` maps transport errors to a short user-facing string through
 * `processApiFailure`.
 */
package com.torrivo.core.dataSources.impl.remote

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.remote.APIService
import com.torrivo.core.dataSources.definitions.remote.FilesRemoteSource
import com.torrivo.core.dataSources.definitions.remote.LoginRemoteSource
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.remote.retrofit.RetrofitHelper
import com.torrivo.core.models.FileRepoApi
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Serves as both the login and the files remote source, so callers of either interface share the
 * same service and error mapping.
 */
class CTRetrofitDataSource(config: CTConfig) : LoginRemoteSource, FilesRemoteSource{

    /**
     * Built once per data source from the config, and every request below goes through this one
     * instance.
     */
    private var apiService: APIService = RetrofitHelper(config).apiService

    /**
     * Sends the email check asynchronously, and the caller learns the result only through the
     * callback. The response handling here is the template that the other endpoints repeat line
     * for line.
     */
    override fun checkEmail(email: String, callback: ApiCallback) {
        apiService.checkEmail(email).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Transport-level failures such as no connection or DNS errors arrive here with no
                // HTTP response, so only the throwable is available to describe them.
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // Only exactly 200 counts as success. A 201 or 204 falls into the else branch,
                // where Retrofit gives a null error body for successful codes, so the caller gets
                // the generic message. A 200 whose body is a JSON array or JSON null fails the
                // JsonObject cast and also reports the generic message.
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    // The error body can be read only once, and `run` binds the raw text to `this`
                    // for logging and parsing. If there is no error body, the block is skipped.
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            // Throws JSONException when the body is not a JSON object, such as an
                            // HTML error page or a JSON array. Control then jumps to the catch
                            // below.
                            val json = JSONObject(this)
                            // If the parsed object has no "message" key, `optString` returns the
                            // fallback. For example, {"message":"Email not found"} reports "Email
                            // not found", while {"error":"x"} reports the generic text.
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            // This is a non-local return out of `onResponse`, allowed because
                            // `run` is inline. Without it, execution would continue to the generic
                            // `onFailure` below and the caller would receive two failures for one
                            // response.
                            return
                        } catch (e: JSONException) {
                            // Only logs the parse error. The method then falls through to the
                            // generic failure after the block.
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    // Reached when there was no error body or it could not be parsed as a JSON
                    // object, so every non-200 path still ends in a failure callback.
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Sends the scanned QR identifier and handles the response in the same way as `checkEmail`,
     * including the single failure per non-200 response.
     */
    override fun qrCodeLogin(qrId: String, callback: ApiCallback) {
        apiService.qrCodeLogin(qrId).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())

            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })

    }

    /**
     * Posts the caller-built JSON body as-is. Success delivers the server's JSON object unchanged,
     * so any parsing of login fields is left to the callback.
     */
    override fun login(body: JsonObject, callback: ApiCallback) {
        apiService.login(body).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Forwards the nullable-valued map and the certificate id to the service unchanged. Any
     * handling of null map values is left to `APIService`.
     */
    override fun attachmentUrl(params: Map<String, String?>, empCertID: String, callback: ApiCallback) {
        apiService.attachmentUrl(params, empCertID).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Passes the params map straight through, and outcomes reach the callback through the same
     * 200-only success rule.
     */
    override fun addMe(params: Map<String, String?>, callback: ApiCallback) {
        apiService.addMe(params).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Takes both a JSON body and a params map. Neither is inspected here, so the service
     * definition decides how each is sent.
     */
    override fun updateTokenByTeam(body: JsonObject, params: Map<String, String?>, callback: ApiCallback) {
        apiService.updateTokenByTeam(body, params).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                        ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Forwards the params unchanged. A 200 whose body is not a JSON object is reported as a
     * failure rather than as an empty success.
     */
    override fun channelsAPI(params: Map<String, String?>, callback: ApiCallback) {
        apiService.channelsAPI(params).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                            ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Unlike the other endpoints, this one builds its request from a `FileRepoApi` description
     * instead of fixed parameters.
     */
    override fun getFileFromRepo(fileRepo: FileRepoApi, fileName: String, callback: ApiCallback) {
        // Runs on the caller's thread before anything is enqueued. If the host or paramKey is
        // null, an IllegalArgumentException is thrown to the caller and the callback is never
        // invoked.
        require(fileRepo.host != null && fileRepo.paramKey != null) { "Host Url and paramKey cannot be null" }
        // Sends the repo's host and headers plus a one-entry map built from the repo's key. For
        // example, paramKey "name" and fileName "a.json" give {name=a.json}.
        apiService.getFiles(
                fileRepo.host!!,
                fileRepo.headers,
                mutableMapOf(fileRepo.paramKey!! to fileName)
        ).enqueue(object : Callback<JsonElement> {
            // Network failures for repo downloads get the same generic or connectivity text as the
            // login calls.
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                val message = processApiFailure(t)
                callback.onFailure(message.toString())
            }

            // The file content is returned only when the repo answers 200 with a JSON object. Any
            // other 2xx code or body shape becomes a failure.
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.code() == 200) {
                    (response.body() as? JsonObject)?.let { callback.onSuccess(it) }
                            ?: callback.onFailure("Something went wrong. Please try after sometime.")
                } else {
                    // Repo error bodies are parsed for a "message" field just like the main API's,
                    // so a repo that reports errors in another format yields the generic text.
                    response.errorBody()?.string()?.run {
                        try {
                            Log.e(TAG, this)
                            val json = JSONObject(this)
                            json.optString("message", "Something went wrong. Please try after sometime.").run { callback.onFailure(this) }
                            return
                        } catch (e: JSONException) {
                            Log.e(TAG, "JsonException attachmentURL " + e.message)
                        }
                    }
                    callback.onFailure("Something went wrong. Please try after sometime.")
                }
            }
        })
    }

    /**
     * Converts a throwable into one of two user-facing strings. Only a ConnectException that
     * carries a non-null message produces the connectivity text. A null throwable, a null message,
     * an UnknownHostException and anything else, such as a SocketTimeoutException, all yield the
     * generic text.
     */
    private fun processApiFailure(throwable: Throwable?): String {
        var errorMsg = "Something went wrong. Please try after sometime."

        // If the message is null, the method skips both the logging and the type check, so even a
        // ConnectException without a message returns the generic text.
        if (throwable?.message != null) {
            // Logs the localized message, which can differ from the `message` value tested above.
            Log.e(TAG, "API error : " + throwable.localizedMessage)
            // The UnknownHostException branch and the else branch both keep the generic default,
            // so in practice only the ConnectException case changes the result.
            errorMsg = when (throwable) {
                is ConnectException -> "Please check your network connectivity"
                is UnknownHostException -> errorMsg
                else -> errorMsg
            }
        }
        // Always returns a non-blank string, so `onFailure` never receives an empty message from
        // this path.
        return errorMsg
    }

    companion object {
        /**
         * Evaluates to "CTRetrofitDataSource" and serves as the log tag for every entry above.
         * Being internal, other code in the same module can reuse it.
         */
        internal val TAG = CTRetrofitDataSource::class.java.simpleName
    }
}
