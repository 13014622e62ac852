/*
 * Converts Couchbase models to and from string-keyed maps by round-tripping through Gson JSON
 * text: toMap serializes the model and parses the text as a map, and toModel serializes the map
 * and parses it into the requested class. Each call builds its own Gson, so nothing is shared
 * between calls.
 */
package com.torrivo.data_engine.utilites

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.couchbase.CbConverterFactory

class GsonConverterFactory : CbConverterFactory {
    override fun toMap(model: CbModel): Map<String, Any> {
        val gson = Gson()
        val strData = gson.toJson(model)
        Log.d(TAG, "toMap Obj to Str: $strData")
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        // Gson reads untyped JSON numbers as Double, so an Int field of 3 comes back as 3.0 in the
        // map.
        val mapData: Map<String,Any> = gson.fromJson(strData,mapType)
        Log.d(TAG, "toMap Str to Map: $mapData")
        return mapData
    }

    override fun <T> toModel(cls: Class<T>, map: Map<String, Any>): T? {
        val gson = Gson()
        var model : T? = null
        val strData = gson.toJson(map)
        try {
            model = gson.fromJson(strData, cls)
        } catch (e: Exception) {
            // Parse failures are only logged, so the caller gets null.
            Log.e(TAG, "this thing gave error: $strData")
        }
        return model
    }

    companion object {
        val TAG = GsonConverterFactory::class.java.simpleName.toString()
    }
}
