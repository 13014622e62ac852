/*
 * Standalone extension helpers for view state, the action bar, date strings, the soft keyboard,
 * list search, string resources and name initials. They share no state and can be called in any
 * order; the action bar and keyboard helpers act only when the host is an activity of the matching
 * type.
 */
package com.torrivo.certrax.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.common.base.CTBaseFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Bounds must be set before setCompoundDrawables, which does not size the drawable itself;
 * (centerRadius + strokeWidth) is truncated and then doubled, so 10.6 + 2.9 becomes 13 and gives a
 * 26-pixel square at the button's right end.
 */
fun MaterialButton.showProgress() {
    val circularProgressDrawable = CircularProgressDrawable(this.context)
    circularProgressDrawable.setStyle(CircularProgressDrawable.LARGE)
    circularProgressDrawable.setColorSchemeColors(Color.WHITE)
    val diameder =
        (circularProgressDrawable.centerRadius + circularProgressDrawable.strokeWidth).toInt() * 2
    circularProgressDrawable.setBounds(0, 0, diameder, diameder)
    this.setCompoundDrawables(null, null, circularProgressDrawable, null)

    circularProgressDrawable.start()

    // Redraw the button whenever the progress drawable changes.
    circularProgressDrawable.callback = object : Drawable.Callback {
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {

        }

        override fun invalidateDrawable(who: Drawable) {
            this@showProgress.invalidate()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        }
    }
}


fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}


fun Collection<View>.setEnabled(isEnabled: Boolean) {
    this.forEach {
        it.isEnabled = isEnabled
    }

}

/**
 * requireActivity throws if the fragment is detached; a host that is not an AppCompatActivity, or
 * one with no action bar, is silently ignored.
 */
fun Fragment.setActionBarTitle(actionBarTitle: String) {
    (this.requireActivity() as? AppCompatActivity)?.supportActionBar?.title = actionBarTitle
}

fun CTBaseFragment.showBackButton() {
    (this.requireActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
        true
    )
}

fun CTBaseFragment.hideBackButton() {
    (this.requireActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
        false
    )
}



/**
 * Parses the receiver as GMT but formats it in the device's default zone and locale, so the hour
 * shifts by the local offset; null or unparsable input yields null.
 */
@SuppressLint("SimpleDateFormat")
fun String?.toDateFormat(inputFormat: String, outputFormat: String): String? {

    if (this == null) {
        return null
    }

    val inputLocalDateFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
    inputLocalDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))
    var dateObject: Date? = null
    try {
        dateObject = inputLocalDateFormat.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        return null
    }

    val outputLocalFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
    var finalDate: String? = null
    try {
        finalDate = outputLocalFormat.format(dateObject)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return finalDate
}


/**
 * With no timeZone, the formatter keeps the device's default zone.
 */
@SuppressLint("SimpleDateFormat")
fun Date.toFormat(outputFormat: String, timeZone: TimeZone? = null): String {
    val outputLocalFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
    timeZone?.let {
        outputLocalFormat.timeZone = timeZone
    }
    return outputLocalFormat.format(this)
}


/**
 * Both this function and the extension below compile to a static hideKeyBoard(Context), so the JVM
 * name keeps their signatures apart.
 */
@JvmName("hideKeyBoardOf")
fun hideKeyBoard(context: Context) = context.hideKeyBoard()

fun Context.hideKeyBoard() {
    val inputManager: InputMethodManager =
        (this.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
    // Non-activity contexts return without hiding anything.
    val currentFocusedView = when (this) {
        is AppCompatActivity -> this.currentFocus
        is Activity -> this.currentFocus
        else -> return
    }
    inputManager.hideSoftInputFromWindow(
        currentFocusedView?.windowToken, 0
    )
}


/**
 * Returns the first match, so null means either no match or a null match.
 */
fun <T> List<T>.getFirstItemIf(condition: (T) -> Boolean): T? {

    for (item in this)
        if (condition(item))
            return item

    return null


}


fun AndroidViewModel.getString(@StringRes id: Int): String {
    return getApplication<Application>().getString(id)
}


fun String?.getDrawableString(): String? {
    if (this == null) {
        return null
    }

    // Drops every space that is followed by another space, and every run of characters other than
    // ASCII letters, digits and space, so repeated spaces collapse to one.
    val regex = """[ ](?=[ ])|[^A-Za-z0-9 ]+""".toRegex()
    val nameString = this.replace(regex, "").trim()


    if (nameString.isEmpty()) {
        return null
    }
    val list = nameString.split("\\s+".toRegex())

    // Two or more words give the first character of each of the first two, so "Ann Lee" becomes
    // "AL"; one word gives its first two letters uppercased, so "max" becomes "MA", or a single
    // letter, so "x" becomes "X".
    return if(list.size>1 && list[1].isNotEmpty())

        list[0].first() + list[1].first().toString().uppercase(Locale.getDefault())

    else if(list[0].length>1)
        list[0].substring(0,2).uppercase(Locale.getDefault())
    else
        list[0].substring(0,1).uppercase(Locale.getDefault())
}
