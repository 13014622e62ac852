/*
 * Single-line text field: a Material text box whose hint is the field name, marked when required.
 * Every edit goes through the text watcher to the controller's onChange with getData, so the
 * controller hears the text, or null once it is blank. Gaining and losing focus report the start
 * and end of editing. Subclasses call getEditText after this constructor to change the keyboard or
 * add filters.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;

/**
 * Single-line text element ("text", "sectionTitle"); its value is a StringResult, blank text
 * counting as none. Subclasses change the keyboard (number, phone, email, url, card number).
 */
public class RFEditText extends RFBaseElement implements RFTypeString {

    /**
     * Initialised after the base constructor, so it is the controller for this element's context.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final RFElementModel mElementModel;
    private final ConstraintLayout mParent;
    private final TextInputEditText mEditText;
    private final TextInputLayout mTextLayout;
    /**
     * Kept so resetFieldContent can detach and re-attach the same watcher.
     */
    private TextWatcher mTextWatcher;

    public RFEditText(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        mElementModel = elementModel;
        mParent = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_edit_text_single_line, null);
        mEditText = mParent.findViewById(R.id.etTextSingleLine);
        mTextLayout = mParent.findViewById(R.id.tilTextSingleLine);
        init();
    }

    private void init() {
        mEditText.setSingleLine();
        setupTitle(mElementModel.getValidation());
        boolean editable = mElementModel.getStyle().isEditability();
        // A read-only field takes no focus and shows no cursor, so it cannot be typed into;
        // setData can still set its text.
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setCursorVisible(editable);
        mEditText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called for every edit, including text set through setData.
                mListener.onChange(RFEditText.this, getData());
            }
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) mListener.onBeginEditing(RFEditText.this);
            else mListener.onEndEditing(RFEditText.this);
        });
        // A new editable field starts with the definition's default; the text watcher reports it
        // as a change.
        if (mElementModel.getValue() == null && editable && mElementModel.getDefaultValue() != null) {
            // setUp only re-shows a model value that is non-null and the same object seen at
            // construction, so this default text is not replaced there.
            setData(mElementModel.getDefaultValue());
        }
        setUp(mParent);
    }

    protected TextInputEditText getEditText() {
        return mEditText;
    }

    /**
     * The name as hint, marked when the field is required.
     */
    protected void setupTitle(RFValidationModel validation) {
        String title = mElementModel.getName();
        // A null validation counts as not required.
        mTextLayout.setHint(validation != null && validation.isRequired() ? RFUtils.getFormattedTitle(title) : title);
    }

    @Override
    public RFResult getData() {
        return getStringResult();
    }

    @Override
    protected void setData(RFResult result) {
        // Non-string and empty results leave the text as it is.
        if (result instanceof StringResult && !result.isEmpty()) setStringResult((StringResult) result);
    }

    @Override
    public void setError(String error) {
        mTextLayout.setError(error);
    }

    @Override
    public StringResult getStringResult() {
        // Text that is only whitespace gives null, e.g. "   "; other text comes back untrimmed, so
        // " ab " stays " ab ".
        if (mEditText.getText() == null || mEditText.getText().toString().trim().isEmpty()) return null;
        return new StringResult(mEditText.getText().toString());
    }

    @Override
    public void setStringResult(StringResult result) {
        if (result == null || result.isEmpty()) return;
        // Setting the text fires the watcher, which reports the new value.
        mEditText.setText(result.getResult());
    }

    @Override
    protected void resetFieldContent() {
        // Detached so that clearing the field does not set its value to null.
        mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.setText(null);
        // Re-attached so later typing is reported again.
        mEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void applyStyles() {
        super.applyStyles();
        RFStyleModel style = mElementModel.getStyle();
        mEditText.setTextColor(RFUtils.getColor(style.getFontColor()));
        // The box outline takes the tint colour only when one is given; the font colour is always
        // applied.
        if (style.getTintColor() != null)
            mTextLayout.setBoxStrokeColorStateList(ColorStateList.valueOf(RFUtils.getColor(style.getTintColor())));
    }
}
