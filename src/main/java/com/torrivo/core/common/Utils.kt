/*
 * Small helpers that read connectivity from the configured application context and produce a UTC
 * timestamp string.
 */
package com.torrivo.core.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun utlIsNetworkAvailable():Boolean{
    val connectivityManager = ConfigProvider.configuration.appContext
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
    // Returns false when the service, the active network or its connection is missing.
    return activeNetwork?.isConnected == true
}

fun getUpdatedAtLimit(): String {
    val cal = Calendar.getInstance()
    // Goes back 14 days from the current time; the result is then formatted in UTC with
    // DATE_FORMAT.
    cal.add(Calendar.DAY_OF_YEAR, -14)
    val date = cal.time
    val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    val updatedAtLimit = dateFormat.format(date)
    return updatedAtLimit
}
