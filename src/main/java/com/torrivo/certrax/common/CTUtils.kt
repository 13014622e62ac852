/*
 * Standalone helpers for styled multi-part text, date parsing, the device id, week-number labels,
 * readable byte sizes and random colors. The two week-label functions share weekYearOf, which
 * corrects the calendar year near year boundaries. Date parsing returns null instead of throwing
 * when the input does not match the pattern.
 */
package com.torrivo.certrax.common

import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * Appends each string followed by a space and gives it the color, relative size and style at the
 * same index. For example, ["a","b"] becomes "a b ", with spans over 0..1 and 2..3. If a style
 * array is shorter than strings, later pieces just lack that style, because the index error is
 * caught and printed.
 */
fun getSpannableString(
    strings: Array<String>,
    relativeSizes: Array<Float>,
    textColors: Array<Int>,
    fontStyle: Array<Int>
): SpannableStringBuilder {
    val sb = SpannableStringBuilder()
    strings.forEachIndexed { index, string ->
        val sPos = sb.length
        sb.append(string)
        val fPos = sb.length
        try {
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the range takes the span and
            // text inserted at its end does not.
            sb.setSpan(ForegroundColorSpan(textColors[index]), sPos, fPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        try {
            sb.setSpan(RelativeSizeSpan(relativeSizes[index]), sPos, fPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        try {
            sb.setSpan(StyleSpan(fontStyle[index]), sPos, fPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        sb.append(" ")
    }
    return sb
}

fun convertUtcStringToDate(
    utcString: String,
    inputDateFormat: String
): Date? {
    val inputFormat: SimpleDateFormat = SimpleDateFormat(
        inputDateFormat,
        Locale.getDefault()
    )
    // The string is read as GMT, so the resulting instant does not depend on the device time zone.
    inputFormat.timeZone = TimeZone.getTimeZone("GMT")
    return try {
        inputFormat.parse(utcString)
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }
}

/**
 * Works like convertUtcStringToDate, but it interprets the string in the device's default time
 * zone.
 */
fun convertStringToDate(
    dateString: String,
    inputDateFormat: String
): Date? {
    val inputFormat: SimpleDateFormat = SimpleDateFormat(
        inputDateFormat,
        Locale.getDefault()
    )
    return try {
        inputFormat.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }
}

fun getDeviceId(context: Context): String {
    val androidId = Settings.Secure.getString(
        context.applicationContext.contentResolver,
        Settings.Secure.ANDROID_ID
    )
    return androidId
}

/**
 * Returns "week:year" for today, using the locale's Calendar week rules.
 */
fun getWeekYear(): String {
    val c = Calendar.getInstance()
    val weekNumber = c.get(Calendar.WEEK_OF_YEAR)
    val year = weekYearOf(c, weekNumber)
    return "$weekNumber:$year"
}

/**
 * Gives the year that the week number belongs to. For example, 30 December in week 1 gives next
 * year, and 1 January in week 52 or 53 gives the previous year.
 */
private fun weekYearOf(c: Calendar, weekNumber: Int): Int {
    val month = c.get(Calendar.MONTH)
    return c.get(Calendar.YEAR) + when {
        weekNumber == 1 && month == Calendar.DECEMBER -> 1
        weekNumber >= 52 && month == Calendar.JANUARY -> -1
        else -> 0
    }
}

fun getPreviousWeekYear(): String {
    val c = Calendar.getInstance()
    // Steps back seven days first, so both the week number and the year correction apply to that
    // earlier date.
    c.add(Calendar.WEEK_OF_YEAR, -1)
    val weekNumber = c.get(Calendar.WEEK_OF_YEAR)
    val year = weekYearOf(c, weekNumber)
    return "$weekNumber:$year"
}

/**
 * Divides by 1024 at most twice, truncating each time, then groups the digits with commas. For
 * example, 2,000,000,000 becomes 1953125 and then 1907, giving "1,907MB". Values below 1024 get no
 * unit.
 */
fun formatSize(size: Long): String {
    var fSize = size
    var type: String
    if (fSize < 1024) {
        type = ""
    } else {
        fSize /= 1024
        if (fSize < 1024) {
            type = "KB"
        } else {
            fSize /= 1024
            type = "MB"
        }
    }
    val sb: StringBuilder = StringBuilder(fSize.toString())
    // Commas are inserted every three digits from the right. The i > 0 condition stops the loop
    // before a leading comma could be added.
    var i: Int = sb.length - 3
    while (i > 0) {
        sb.insert(i, ',')
        i -= 3
    }
    sb.append(type)
    return sb.toString()
}

@ColorInt
fun randomColor(): Int {
    // Each color channel comes from nextInt(255), so its range is 0 to 254. Alpha is fixed at 255,
    // which makes every color fully opaque.
    val rnd = Random()
    return Color.argb(
        /* alpha = */ 255,
        /* red = */ rnd.nextInt(255),
        /* green = */ rnd.nextInt(255),
        /* blue = */ rnd.nextInt(255)
    )
}
