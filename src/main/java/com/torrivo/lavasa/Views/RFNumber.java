/*
 * Reuses the RFEditText element as a whole-number field. setUp captures the single-line edit text
 * from the view it is given, and init switches that field's input type and re-applies the title
 * from the validation rules.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.R;

public class RFNumber extends RFEditText {
    private final RFElementModel mElementModel;
    private ConstraintLayout mParent;
    private TextInputEditText mMaterialEditText;

    public RFNumber(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        this.mElementModel = elementModel;
        init();
    }

    @Override
    protected void setUp(View view) {
        super.setUp(view);
        mParent = (ConstraintLayout) view;
        mMaterialEditText = mParent.findViewById(R.id.etTextSingleLine);
    }

    public void init() {
        // Requires setUp to have assigned mMaterialEditText already; TYPE_CLASS_NUMBER without the
        // signed or decimal flags limits input to digits.
        mMaterialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        setupTitle(mElementModel.getValidation());
    }
}
