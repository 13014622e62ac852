package com.torrivo.core.common

import android.content.Context

/**
 * Define the basic configuration for this SDK to work.
 *
 * @property appContext Takes data like application context.
 * @property serverUrl defines the basic server URL for the API.
 * @property syncUrl defines the Sync Server's, for syncing remote database to embedded.
 */
data class CTConfig(
    val appContext: Context,
    val serverUrl: String,
    val syncUrl: String
)
