/*
 * Converts Couchbase models to and from string-keyed maps with Jackson, passing the JSON text
 * through an org.json JSONObject on the way. toMap uses a plain ObjectMapper, while toModel uses a
 * Kotlin-aware mapper that tolerates keys the model does not declare. Each call builds its own
 * mapper, so no state is shared.
 */
package com.torrivo.data_engine.utilites

import android.util.Log
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.couchbase.CbConverterFactory
import org.json.JSONException
import org.json.JSONObject

class JacksonConverterFactory :CbConverterFactory{
    override fun toMap(model: CbModel): Map<String, Any> {
        val mapper = ObjectMapper()
        val strData = mapper.writeValueAsString(model)
        // JSONObject throws JSONException if the serialized text is not a JSON object.
        val jsonObject = JSONObject(strData)
        Log.d(TAG, "toMap Obj to Str : $jsonObject")
        // The map is read from the JSONObject's text, not from strData.
        val mapData: Map<String,Any> = mapper.readValue(jsonObject.toString(), object : TypeReference<Map<String, Any>>() {})
        Log.d(TAG, "toMap Str to Map : $mapData")
        return mapData
    }

    @Throws(JsonProcessingException::class, JSONException::class)
    override fun <T> toModel(cls: Class<T>, map: Map<String, Any>): T? {
        val mapper = jacksonObjectMapper()
        var model : T? = null
        // Extra document keys with no matching model property are skipped, so they do not stop the
        // conversion.
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL)
        val json = mapper.writeValueAsString(map)
        // Built outside the try, so a JSONException here reaches the caller; the object is
        // otherwise only used in the error log.
        val jsonObject = JSONObject(json)
        try {
            // Any deserialization failure is logged with its message and the method returns null.
            model = mapper.readValue(json, cls)
        } catch (e: Exception) {
            Log.e(TAG, "Document to Model error: " + e.message)
            Log.e(TAG, "this thing gave error $jsonObject")
        }
        return model
    }

    companion object {
        val TAG = JacksonConverterFactory::class.java.simpleName.toString()
    }
}
