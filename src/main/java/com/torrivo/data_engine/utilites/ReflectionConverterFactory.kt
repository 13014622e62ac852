/*
 * Converts Couchbase models to maps with Gson, and back to models by letting the target class
 * build itself. toMap repeats the Gson factory's JSON round trip and logs under that factory's
 * tag. toModel looks up a public toModel(HashMap) method on the class, calls it on a fresh
 * instance and casts the result to T.
 */
package com.torrivo.data_engine.utilites

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.couchbase.CbConverterFactory
import java.util.HashMap

class ReflectionConverterFactory : CbConverterFactory {
    override fun toMap(model: CbModel): Map<String, Any> {
        val gson = Gson()
        val strData = gson.toJson(model)
        Log.d(GsonConverterFactory.TAG, "toMap Obj to Str: $strData")
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        val mapData: Map<String, Any> = gson.fromJson(strData, mapType)
        Log.d(GsonConverterFactory.TAG, "toMap Str to Map: $mapData")
        return mapData
    }

    override fun <T> toModel(cls: Class<T>, map: Map<String, Any>): T? {
                var model: T? = null
                try {
                    // The model class builds itself through its own toModel(HashMap) method
                    val method = cls.getMethod("toModel", HashMap::class.java)
                    // Needs an accessible no-argument constructor; a missing constructor or
                    // method, or an exception inside toModel, is logged and yields null.
                    val instance = cls.newInstance()
                    model = method.invoke(instance, map) as T
                } catch (e: Exception) {
                    Log.e("DataFactory", "this thing gave error $this message ${e.message}")
                }
                return model

    }
}
