package com.torrivo.lavasa.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.torrivo.lavasa.Models.RFElementModel;

/**
 * A heading ("title"): the name in larger bold text. Holds no value.
 */
public class RFTextView extends RFStaticText {

    public RFTextView(Context context, RFElementModel elementModel) {
        super(context, elementModel);
    }

    @Override
    protected void setupView(Context context) {
        mTitle.setTypeface(mTitle.getTypeface(), Typeface.BOLD);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        super.setupView(context);
    }
}
