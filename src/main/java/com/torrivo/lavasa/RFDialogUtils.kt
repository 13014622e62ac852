/*
 * Builds non-cancelable MaterialDialog popups from inflated layouts, with a transparent window
 * background so the layout's own shape shows. The two- and one-button helpers fill fixed title,
 * content and button views and dismiss the dialog after calling the optional listener. The custom
 * helper wires whichever button ids are given to one callback and leaves dismissal to that
 * callback. The nested listener interfaces and the DialogButton enum carry those clicks back to
 * callers.
 */
package com.torrivo.lavasa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.rba.ui.dialog.MaterialDialog

object RFDialogUtils {


    /**
     * Called from the positive button just before the dialog is dismissed.
     */
    interface OnPositiveClickListener {
        fun onClick()
    }

    interface OnNegativeClickListener {
        fun onClick()
    }

    /**
     * Layout dialog_rff must contain tvTitle, tvContent, btnPositive and btnNegative, or the casts
     * below throw. The Okay and Cancel defaults are Kotlin-only; Java callers must pass every
     * argument.
     */
    @JvmStatic
    fun showTwoButtonDialog(
        context: Context,
        title: String,
        content: String,
        positiveClick: OnPositiveClickListener? = null,
        positiveMessage: String = "Okay",
        negativeClick: OnNegativeClickListener? = null,
        negativeMessage: String = "Cancel"
    ) {
        val customLayout = R.layout.dialog_rff
        // Inflated with a null parent, so layout params on the XML root are not applied.
        val view = LayoutInflater.from(context).inflate(customLayout, null)
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvContent = view.findViewById(R.id.tvContent) as TextView
        val btnPositive = view.findViewById(R.id.btnPositive) as MaterialButton
        val btnNegative = view.findViewById(R.id.btnNegative) as MaterialButton
        tvTitle.text = title
        tvContent.text = content
        btnPositive.text = positiveMessage
        btnNegative.text = negativeMessage
        val builder = MaterialDialog.Builder(context)
            .customView(view, false)
        val dialog = builder.build()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The listener runs first, then the dialog closes; a null listener just closes it.
        btnPositive.setOnClickListener {
            positiveClick?.onClick()
            dialog.dismiss()
        }
        btnNegative.setOnClickListener {
            negativeClick?.onClick()
            dialog.dismiss()
        }
        // Back presses and outside taps cannot close it, so a button is the only way out.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Same flow as the two-button dialog, using layout dialog_single_button_rff and one button
     * that defaults to Dismiss.
     */
    @JvmStatic
    fun showSingleButtonDialog(
        context: Context,
        title: String,
        content: String,
        positiveClick: OnPositiveClickListener? = null,
        positiveMessage: String = "Dismiss"
    ) {
        val customLayout = R.layout.dialog_single_button_rff
        val view = LayoutInflater.from(context).inflate(customLayout, null)
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvContent = view.findViewById(R.id.tvContent) as TextView
        val btnPositive = view.findViewById(R.id.btnPositive) as MaterialButton
        tvTitle.text = title
        tvContent.text = content
        btnPositive.text = positiveMessage
        val builder = MaterialDialog.Builder(context)
            .customView(view, false)
        val dialog = builder.build()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        btnPositive.setOnClickListener {
            positiveClick?.onClick()
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Tells a DialogCallback which of the wired views was tapped.
     */
    enum class DialogButton {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    interface DialogCallback {
        fun onDialogClicked(dialog: MaterialDialog, dialogBt: DialogButton)
    }


    /**
     * Each non-null id must exist in customLayout; otherwise findViewById returns null and setting
     * the listener throws.
     */
    @JvmStatic
    fun showCustomDialog(
        mContext: Context, customLayout: Int, negativeID: Int?, positiveID: Int?, neutralID: Int?,
        mCallback: DialogCallback?
    ) {
        val view = LayoutInflater.from(mContext).inflate(customLayout, null)
        val builder = MaterialDialog.Builder(mContext)
            .customView(view, false)
        val dialog = builder.build()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        if (negativeID != null) {
            // Clicks do not dismiss; the callback receives the dialog so it can close it itself.
            view.findViewById<View>(negativeID).setOnClickListener { view ->
                mCallback?.onDialogClicked(dialog, DialogButton.NEGATIVE)
            }
        }

        if (positiveID != null) {
            view.findViewById<View>(positiveID).setOnClickListener { view ->
                mCallback?.onDialogClicked(dialog, DialogButton.POSITIVE)
            }
        }


        if (neutralID != null) {
            view.findViewById<View>(neutralID).setOnClickListener { view ->
                mCallback?.onDialogClicked(dialog, DialogButton.NEUTRAL)
            }
        }



        // Because the dialog cannot be cancelled, closing it depends on the callback dismissing
        // it.
        dialog.setCancelable(false)
        dialog.show()
    }
}
