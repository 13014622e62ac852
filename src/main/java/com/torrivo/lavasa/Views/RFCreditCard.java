/*
 * Card number field: the single-line text element given a numeric keyboard and a length filter, so
 * typed or pasted input stops at 19 characters.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import com.torrivo.lavasa.Models.RFElementModel;

/**
 * Card number element ("creditCard"): digits only, at most 19 of them.
 */
public class RFCreditCard extends RFEditText {

    private static final int MAX_DIGITS = 19;

    public RFCreditCard(Context context, RFElementModel model) {
        super(context, model);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS)});
    }
}
