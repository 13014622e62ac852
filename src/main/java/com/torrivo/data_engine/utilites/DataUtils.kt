/*
 * Converts between CbModel objects, JSON strings and property maps using Gson and a
 * CbConverterFactory, and formats and parses server timestamps in the two DataConstants patterns.
 * Formatting and the no-argument toDate work in UTC, trying the millisecond pattern first and the
 * legacy pattern second. The timezone-aware toDate shifts a parsed time by the current offset
 * between two zones.
 */
package com.torrivo.data_engine.utilites

import android.annotation.SuppressLint
import android.nfc.FormatException
import android.os.Build
import android.util.Log
import com.couchbase.lite.Blob
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.couchbase.CbConverterFactory
import com.torrivo.data_engine.utilites.DataConstants.DATE_FORMAT
import com.torrivo.data_engine.utilites.DataConstants.DATE_FORMAT_LEGACY
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val TAG = "DataUtils"

inline val isLollipop get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

/**
 * Logs the model's Gson round-trip; the map returned comes from the converter.
 */
fun toMap(model: CbModel, converter: CbConverterFactory): Map<String, Any> {
    val gson = Gson()
    val modelJson = gson.toJson(model)
    Log.d(TAG, "toMap Obj to Str : $modelJson")
    // The TypeToken captures the generic Map type so Gson can deserialise into it. The map built
    // here is used only for logging.
    val hashMapType: Type = object : TypeToken<Map<String, Any>>() {}.type
    val map: Map<String, Any> = gson.fromJson(modelJson, hashMapType)
    Log.d(TAG, "toMap Str to Map : $map")
    return converter.toMap(model)
}

internal fun Any.modelToString(): String = Gson().toJson(this)

internal fun <T> String.stringToModel(classType: Class<T>): T {
    val res: T = Gson().fromJson(this, classType)
    Log.d(TAG, "stringToModel : $res")
    return res
}

internal fun <T> toModel(map: Map<String, Any>, classType: Class<T>, converter: CbConverterFactory): T? {
    val res: T? =  try {
        // The cast throws for any map that is not a HashMap, which lands in the catch and gives
        // null. Otherwise the remove changes the caller's own map.
        map as HashMap<String, Any>
        map.remove("_attachments")
        // Only top-level Blob values are dropped before the remaining entries go to the converter.
        val values = map.filterValues { it !is Blob }
        converter.toModel<T>(classType, values)
    } catch (e: Exception) {
        Log.e(TAG, "this thing gave error $map")
        null
    }
    return res
}

internal inline val currentDateInServerFormat get() = getTimeInServerFormat(Date())

@SuppressLint("SimpleDateFormat")
private fun formatTime(date: Date, format: String): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(date)
}

/**
 * Use this method to get the server timestamp in String format for any date
 * @return String of input date as server timestamp. "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
 */
@SuppressLint("SimpleDateFormat")
fun getTimeInServerFormat(date: Date): String {
    return try {
        formatTime(date, DATE_FORMAT)
    } catch (e: FormatException) {
        formatTime(date, DATE_FORMAT_LEGACY)
    }
}

fun String.toDate(): Date {
    val date: Date
    try {
        // Tries the millisecond pattern in UTC first. A string without millis throws
        // ParseException and is retried with the legacy pattern, and a failure there propagates to
        // the caller.
        date = SimpleDateFormat(DATE_FORMAT).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(this)
    } catch (e: ParseException) {
        return SimpleDateFormat(DATE_FORMAT_LEGACY).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(this)
    }
    return date
}

@SuppressLint("SimpleDateFormat")
private fun parseDate(dateStr: String, fromTimezoneId: String, toTimezoneId: String, dateFormat: String): Date {
    // Reads the current wall-clock fields of the source zone and copies them into a calendar in
    // the system zone. The result differs from now by that zone's offset from the system zone.
    val fromCal = Calendar.getInstance(TimeZone.getTimeZone(fromTimezoneId))
    val fromDateAsSystemTimezone = Calendar.getInstance()
    fromDateAsSystemTimezone.set(
            Calendar.HOUR_OF_DAY, fromCal.get(Calendar.HOUR_OF_DAY)
    )
    fromDateAsSystemTimezone.set(Calendar.MINUTE, fromCal.get(Calendar.MINUTE))
    fromDateAsSystemTimezone.set(Calendar.DAY_OF_MONTH, fromCal.get(Calendar.DAY_OF_MONTH))
    fromDateAsSystemTimezone.set(Calendar.MONTH, fromCal.get(Calendar.MONTH))
    fromDateAsSystemTimezone.set(Calendar.YEAR, fromCal.get(Calendar.YEAR))

    val toCal = Calendar.getInstance(TimeZone.getTimeZone(toTimezoneId))
    val toDateAsSystemTimezone = Calendar.getInstance()
    toDateAsSystemTimezone.set(Calendar.HOUR_OF_DAY, toCal.get(Calendar.HOUR_OF_DAY))
    toDateAsSystemTimezone.set(Calendar.MINUTE, toCal.get(Calendar.MINUTE))
    toDateAsSystemTimezone.set(Calendar.DAY_OF_MONTH, toCal.get(Calendar.DAY_OF_MONTH))
    toDateAsSystemTimezone.set(Calendar.MONTH, toCal.get(Calendar.MONTH))
    toDateAsSystemTimezone.set(Calendar.YEAR, toCal.get(Calendar.YEAR))

    val dateFormatter = SimpleDateFormat(dateFormat, Locale.getDefault())

    val fromCalDate =
            dateFormatter.parse(dateFormatter.format(fromDateAsSystemTimezone.time))
    val toCalDate =
            dateFormatter.parse(dateFormatter.format(toDateAsSystemTimezone.time))

    // This is the difference between the two copied wall clocks, rounded to whole minutes to
    // absorb sub-minute gaps between the separate getInstance calls. From UTC to a zone at +5:30
    // it comes to 330.
    val minsToAdd =
            Math.round((toCalDate.time - fromCalDate.time) / (1000*60.0)).toInt()

    // This formatter uses the system zone and treats 'Z' as literal text, so the string's wall
    // time is read as system time and then shifted by minsToAdd.
    val date = dateFormatter.parse(dateStr)
    val cal = Calendar.getInstance()
    cal.timeInMillis = date.time
    cal.add(Calendar.MINUTE, minsToAdd)

    // The final format and parse round-trips through the pattern, so with the legacy pattern any
    // milliseconds are dropped.
    return dateFormatter.parse(dateFormatter.format(cal.time))
}

/**
 * Use this method to get the date for any timezone from string
 * @param toTimeZone String. To timezone Id
 * @param fromTimeZone String. From timezone Id. By default it is "UTC"
 * @return Date of input date string in specified timezone.
 */
fun String.toDate(
        toTimeZone: String, fromTimeZone: String = "UTC"): Date {
    return try {
        parseDate(this, fromTimeZone, toTimeZone, DATE_FORMAT)
    } catch (e: ParseException) {
        parseDate(this, fromTimeZone, toTimeZone, DATE_FORMAT_LEGACY)
    }
}

internal inline fun Any?.isNull(): Boolean {
    return this == null
}
