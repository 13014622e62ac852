/*
 * Turns AutoCompleteTextView into a tap-to-open picker in which typed text never filters the
 * suggestions. A click toggles the dropdown, and mIsDropDownShown tracks whether it is open. That
 * flag is set when the dropdown opens and cleared either by dismissDropDown or by the popup's
 * dismiss listener. Opening the dropdown also hides the keyboard.
 */
package com.torrivo.certrax.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import com.torrivo.certrax.common.hideKeyBoard

class CustomAutoCompleteTextView : AutoCompleteTextView {

    private var mIsDropDownShown = false

    constructor(context: Context) : super(context) { initialize() }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initialize() }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initialize() }

    private fun initialize() {
        setOnClickListener {
            // Without an adapter or with no items, a tap neither opens nor closes anything.
            if (adapter == null || adapter.count == 0) return@setOnClickListener
            if (!mIsDropDownShown) {
                showDropDown()
            } else {
                dismissDropDown()
            }
        }

        // Covers dismissals that do not pass through dismissDropDown, such as a tap outside the
        // popup, so that the next click opens the list again.
        setOnDismissListener {
            mIsDropDownShown = false
        }
    }

    override fun onFilterComplete(count: Int) {
        // If a filter run finds no matches, the field is cleared before the default handling runs.
        if (count == 0)
            setText(null)
        super.onFilterComplete(count)
    }

    // Typed text does not filter the suggestions
    override fun performFiltering(text: CharSequence?, keyCode: Int) {
    }

    override fun showDropDown() {
        super.showDropDown()
        mIsDropDownShown = true
        hideKeyBoard(this.context)
    }

    override fun dismissDropDown() {
        super.dismissDropDown()
        mIsDropDownShown = false
    }

}
