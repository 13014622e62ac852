package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.InputType;

import com.torrivo.lavasa.Models.RFElementModel;

/**
 * Single-line text element for an web address ("url"), with the matching keyboard.
 */
public class RFUrlField extends RFEditText {

    public RFUrlField(Context context, RFElementModel model) {
        super(context, model);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
