package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.InputType;

import com.torrivo.lavasa.Models.RFElementModel;

/**
 * Single-line text element for an e-mail address ("email"), with the matching keyboard.
 */
public class RFEmail extends RFEditText {

    public RFEmail(Context context, RFElementModel model) {
        super(context, model);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
