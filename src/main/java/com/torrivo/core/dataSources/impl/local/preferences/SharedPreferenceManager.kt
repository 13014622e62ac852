/*
 * Wraps the app's default SharedPreferences with protected typed get and put helpers for
 * subclasses such as AppPreferences. The preferences object is created on first use. Each put
 * opens its own editor and commits with apply, so the in-memory value changes at once and the disk
 * write happens asynchronously.
 */
package com.torrivo.core.dataSources.impl.local.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

abstract class SharedPreferenceManager(appContext: Context) {

    /**
     * Because the property is lazy, getDefaultSharedPreferences runs on first access, not in the
     * constructor.
     */
    private val mSharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    /**
     * Clears all stored preference data.
     */
    protected fun clear() {
        // Every key in the default file is removed, whichever class wrote it.
        mSharedPreferences.edit().clear().apply()
    }

    protected fun putInt(key: String, value: Int) {
        val editor = mSharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    protected fun getInt(key: String, defaultValue: Int): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }


    protected fun putBoolean(key: String, value: Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    protected fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences.getBoolean(key, defaultValue)
    }


    protected fun putString(key: String, value: String) {
        val editor = mSharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    protected fun getString(key: String, defaultValue: String): String {
        // The Elvis operator turns a null platform result into defaultValue, so callers always get
        // a non-null String.
        return mSharedPreferences.getString(key, defaultValue) ?: defaultValue
    }


    protected fun putStringSet(key: String, value: Set<String>) {
        val editor = mSharedPreferences.edit()
        editor.putStringSet(key, value)
        editor.apply()
    }

    protected fun getStringSet(key: String, defaultValue: Set<String>): Set<String> {
        // Android says the returned set must not be modified, so callers should copy it before
        // changing it.
        return mSharedPreferences.getStringSet(key, defaultValue) ?: defaultValue
    }
}
