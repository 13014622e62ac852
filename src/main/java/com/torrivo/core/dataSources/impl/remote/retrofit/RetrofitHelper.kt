/*
 * Builds a Retrofit APIService for the server URL in CTConfig, using Gson for bodies and an OkHttp
 * client that logs traffic and sets its own timeouts. Each read of apiService builds a new
 * Retrofit instance and a new OkHttpClient.
 */
package com.torrivo.core.dataSources.impl.remote.retrofit

import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.remote.APIService
import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHelper(private val config: CTConfig) {
    val apiService: APIService
        get() {
            val retrofit = Retrofit.Builder()
                .baseUrl(config.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(requestResponseInterceptor)
                .build()
            return retrofit.create(APIService::class.java)
        }

    private val requestResponseInterceptor: OkHttpClient
        get() {
            val okHttpClient = OkHttpClient().newBuilder()
            val interceptor = HttpLoggingInterceptor()
            // Bodies are logged only if the RetrofitHelper tag is loggable at DEBUG, which Android
            // reports as false by default.
            interceptor.level = if (Log.isLoggable(TAG, Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            okHttpClient.interceptors().add(interceptor)
            okHttpClient.connectTimeout(20, TimeUnit.SECONDS)
            // In OkHttp a value of 0 means there is no write timeout.
            okHttpClient.writeTimeout(0, TimeUnit.SECONDS)
            okHttpClient.readTimeout(5, TimeUnit.MINUTES)
            return okHttpClient.build()
        }

    companion object {
        private val TAG = RetrofitHelper::class.java.simpleName
    }
}
