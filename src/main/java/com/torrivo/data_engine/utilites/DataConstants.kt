/*
 * Holds shared constants for the data engine, including the two UTC server timestamp patterns, and
 * a parser that turns a server timestamp into a Date.
 */
package com.torrivo.data_engine.utilites

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DataConstants {
    
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val DATE_FORMAT_LEGACY = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val PUSH_PULL = 0
    const val PUSH = 1
    const val PULL = 2
    val EMPTY_STRING = ""
    val BASE_SHARED_PREF_FILE_NAME = "rba_data_engine_prefs"
    val TYPE = "type"
    /**
     * Chained Int products: 1,000 ms per second, 60,000 per minute, 3,600,000 per hour and
     * 86,400,000 per day.
     */
    val MILLIS_IN_ONE_SECOND = 1000
    val MILLIS_IN_ONE_MINUTE = MILLIS_IN_ONE_SECOND * 60
    val MILLIS_IN_ONE_HOUR = MILLIS_IN_ONE_MINUTE * 60
    val MILLIS_IN_ONE_DAY = MILLIS_IN_ONE_HOUR * 24
    val CB_UNINITIALZED_EXCEPTION_ERROR_MESSAGE = "You must call init(T model) method before using this model."

    @SuppressLint("SimpleDateFormat")
    /**
     * This parses a server timestamp string into a date
     * @return Date of the server timestamp, or the current date if it can't be parsed
     */
    fun getServerTimestampAsDate(serverDate: String): Date {
        val date: Date
        try {
            // Only the millisecond pattern is tried, so a timestamp without the .SSS part fails to
            // parse here. The quoted 'Z' is literal text, which is why the zone is set to UTC
            // explicitly.
            val formatter = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            date = formatter.parse(serverDate)
        } catch (e: ParseException) {
            return Date()
        }
        return date
    }
}
