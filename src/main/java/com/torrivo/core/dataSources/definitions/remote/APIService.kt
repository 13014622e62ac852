/*
 * Declares the Retrofit endpoints for login, tokens, app preferences, certificate attachments and
 * file fetches. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. JSON responses arrive as untyped Gson JsonElement, while downloadPdfFile yields a
 * raw ResponseBody.
 */
package com.torrivo.core.dataSources.definitions.remote

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL. The other paths here have no leading slash, so they resolve relative to the
     * base URL.
     */
    @GET("/api/qr-code/login/{qrId}")
    fun qrCodeLogin(@Path("qrId") qrId: String?): Call<JsonElement>


    @GET("api/user/verifyEmailId/{email_id}")
    fun checkEmail(@Path("email_id") email: String?): Call<JsonElement>

    @Headers("Content-Type: application/json")
    @POST("api/user/mobile")
    fun login(@Body json: JsonObject): Call<JsonElement>

    /**
     * Retrofit rejects a null header map or a null header value when the request is built, so the
     * String? value type does not allow nulls in practice.
     */
    @GET("api/me")
    fun addMe(@HeaderMap params: Map<String, String?>?): Call<JsonElement>

    @GET("api/mobile/app-preferences")
    fun channelsAPI(@HeaderMap params: Map<String, String?>?): Call<JsonElement>


    @POST("api/user/updateTokensByTeam")
    fun updateTokenByTeam(@Body json: JsonObject?, @HeaderMap params: Map<String, String?>?): Call<JsonElement>


    @GET("api/emp-certificate/attachments/{empCertID}")
    fun attachmentUrl(
        @HeaderMap params: Map<String, String?>?,
        @Path("empCertID") empCertID: String?
    ): Call<JsonElement>

    @GET
    fun downloadPdfFile(@Url pdfUrl: String?): Call<ResponseBody?>?

    /**
     * @param fileUrl = url of the file api to call.
     * @param headers = headers to send with the request.
     * @param params  = query parameters.
     */
    @GET
    fun getFiles(
        @Url fileUrl: String?,
        @HeaderMap headers: Map<String, String?>?,
        @QueryMap params: Map<String, String?>?
    ): Call<JsonElement>
}
