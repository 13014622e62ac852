/*
 * Static helpers for short UI feedback: a custom two-button dialog, a date picker with optional
 * bounds, and a short snackbar. Results go back to callers through the two listener interfaces
 * declared here. Each dialog button dismisses the dialog before it notifies the listener. The date
 * picker reports the chosen day as a Date that keeps the current time of day.
 */
package com.torrivo.certrax.common

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.torrivo.certrax.R
import java.util.Calendar
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date

object AlertUtils {

    /**
     * Fills the dialog_two_buttons layout with the title, message and button labels. With a null
     * callback, both buttons only dismiss the dialog.
     */
    fun showTwoButtonAlert(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "Okay",
        negativeButtonText: String = "Cancel",
        callback: DialogActionListener? = null
    ) {
        // The layout is inflated with no parent because setView on the AlertDialog supplies the
        // container.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_buttons, null)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .create()
        // The transparent window background lets only the inflated layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.apply {
            findViewById<TextView>(R.id.dialogTitle).text = title
            findViewById<TextView>(R.id.dialogMessage).text = message

            findViewById<MaterialButton>(R.id.btDialogNegative).apply {
                text = negativeButtonText
                setOnClickListener {
                    dialog.dismiss()
                    callback?.onNegativeClick()
                }
            }

            findViewById<MaterialButton>(R.id.btDialogPositive).apply {
                text = positiveButtonText
                setOnClickListener {
                    dialog.dismiss()
                    callback?.onPositiveClick()
                }
            }
        }

        dialog.show()
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides just the click it cares
     * about.
     */
    interface DialogActionListener {
        fun onPositiveClick() {}
        fun onNegativeClick() {}
    }

    /**
     * The picker opens on today's date. Each bound is applied as epoch milliseconds only when it
     * is non-null, so null leaves that side unbounded.
     */
    fun showDatePicker(
        context: Context,
        listener: DatePickerListener,
        maxDate: Date?,
        minDate: Date?
    ) {
        val cal = Calendar.getInstance()
        val dateListener =
            OnDateSetListener { _, year, month, day ->
                val cal2 = Calendar.getInstance()
                cal2.set(YEAR, year)
                cal2.set(MONTH, month)
                cal2.set(Calendar.DAY_OF_MONTH, day)

                listener.onDatePicked(date = cal2.time)
            }

        val dialog =
            DatePickerDialog(
                context,
                dateListener,
                cal[YEAR],
                cal[MONTH],
                cal[Calendar.DAY_OF_MONTH]
            )
        minDate?.let {
            dialog.datePicker.minDate = it.time
        }
        maxDate?.let {
            dialog.datePicker.maxDate = it.time
        }
        dialog.show()
    }

    /**
     * Shows the message for a short duration, anchored to rootView.
     */
    fun showSnackbar(rootView: View, message: String) {
        val snackbar = Snackbar.make(
            rootView, message, Snackbar.LENGTH_SHORT
        )
        if (!snackbar.isShown)
            snackbar.show()
    }

    interface DatePickerListener {
        fun onDatePicked(date: Date)
    }
}
