/*
 * Base AndroidViewModel that reads session and login data by building a new repository from the
 * shared configuration on every call, keeping no state of its own.
 */
package com.torrivo.certrax.common.base

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.session.CTSessionRepo
import java.util.ArrayList

@SuppressLint("StaticFieldLeak")
open class CTBaseViewModel(app: Application) : AndroidViewModel(app) {


    companion object {
        private val TAG: String = CTBaseViewModel::class.java.simpleName
    }



    /**
     * Widened to public so the base fragments can call it when they stop, outside the framework's
     * own clearing.
     */
    public override fun onCleared() {
        super.onCleared()
    }

    /**
     * A new repository per call means each read goes through the current configuration.
     */
    fun getSessionToken(): String = CTSessionRepo(com.torrivo.core.common.ConfigProvider.configuration).getSessionToken()

    fun getChannels(): ArrayList<String>? = CTLoginRepo(com.torrivo.core.common.ConfigProvider.configuration).getPrimaryChannels()

    fun getSecondaryChannels(): ArrayList<String>? = CTLoginRepo(com.torrivo.core.common.ConfigProvider.configuration).getSecondaryChannels()

    fun clearPreferences() {
        CTLoginRepo(com.torrivo.core.common.ConfigProvider.configuration).clearPreferences()
    }
}
