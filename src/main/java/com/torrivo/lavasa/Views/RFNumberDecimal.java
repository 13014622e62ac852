/*
 * Provides a single-line decimal number element. Its input filter is built from an optional "max"
 * entry in the element's JSON data, and the value is read and written as a StringResult. Each text
 * change is sent to the element listener. Gaining and losing focus send begin- and end-editing
 * events. A default value fills the field when the model has none, and a reset clears the text
 * without notifying the listener.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.DecimalDigitsInputFilter;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;

import org.json.JSONException;
import org.json.JSONObject;

public class RFNumberDecimal extends RFBaseElement implements RFTypeString {

    private RFElementModel mElementModel;
    private final RFElementEventListener mListener;

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Kept in a field so resetFieldContent can detach it while clearing; while attached, every
     * edit is sent to the listener with the current value, which is null for blank text.
     */
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mListener.onChange(
                    RFNumberDecimal.this,
                    getData());
        }
    };

    private final ConstraintLayout mParent;

    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;

    private final TextInputLayout tlNumberDecimal;

    public RFNumberDecimal(Context context, RFElementModel model) {
        super(context, model);
        this.mListener = getElementListeners();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

        // Must run before setDataLimit, which reads the model through getElementModel.
        setElementModel(model);
        this.mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_edit_text_number_decimal, null);
        this.mTitle = mParent.findViewById(R.id.tvTextNumberDecimalTitle);
        this.mMaterialEditText = mParent.findViewById(R.id.etTextNumberDecimal);
        this.tlNumberDecimal = mParent.findViewById(R.id.tilTextNumberDecimal);
        setDataLimit();
        init();
    }

    private void setDataLimit() {
        JSONObject jsonObject = getElementModel().getJsonObjectData();
        // Defaults to 2 when the JSON has no "max" entry or its value cannot be read as an int.
        // The result is passed as the filter's second argument, and setFilters replaces any
        // filters the layout declared.
        int max = 2;
        if (jsonObject != null && jsonObject.has("max")) {
            try {
                max = jsonObject.getInt("max");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mMaterialEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(100, max)});
    }

    private void init() {
        // Adds the current time, cast to an int, to each view id so the ids differ from the
        // layout's own; the cast keeps only the low 32 bits, so the sum can be any int value.
        mMaterialEditText.setId(mMaterialEditText.getId() + (int)System.currentTimeMillis());
        tlNumberDecimal.setId(tlNumberDecimal.getId() + (int)System.currentTimeMillis());
        mMaterialEditText.setSingleLine();

        setupTitle();
        // Non-editable elements cannot take focus, so neither typing nor the focus callbacks below
        // happen for them.
        mMaterialEditText.setFocusable(mElementModel.getStyle().isEditability());
        mMaterialEditText.addTextChangedListener(textChangeListener);
        mMaterialEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mListener.onBeginEditing(RFNumberDecimal.this);
                // On first focus with no model value, the current text is stored in the model, so
                // the value becomes non-null even when the text is empty.
                if (mElementModel.getValue() == null) {
                    if (mMaterialEditText.getText() != null) {
                        mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
                    }
                }
            } else {
                mListener.onEndEditing(RFNumberDecimal.this);

            }
        });
        // A default is applied only when the value is null, the element is editable and a default
        // exists; the setText in setStringResult also fires the text watcher.
        if (mElementModel.getValue() == null) {
            if (mElementModel.getStyle().isEditability() && mElementModel.getDefaultValue() != null) {
                setData(mElementModel.getDefaultValue());
                mListener.onChange(this, getData());
            }
        }
        setUp(mParent);
    }

    @Override
    public RFResult getData() {
        return getStringResult();
    }

    @Override
    protected void setData(RFResult result) {
        if (result == null || result.isEmpty()) return;
        if (result instanceof StringResult) {
            setStringResult((StringResult) result);
        }
    }

    @Override
    public void setError(String error) {
        if (tlNumberDecimal != null)
            tlNumberDecimal.setError(error);
    }

    public RFElementModel getElementModel() {
        return mElementModel;
    }

    private void setElementModel(RFElementModel elementModel) {
        this.mElementModel = elementModel;
    }

    public RFElementEventListener getEventListeners() {
        return mListener;
    }

    @Override
    public StringResult getStringResult() {
        // Whitespace-only text counts as empty and gives null, but non-blank text is returned
        // untrimmed: "  " gives null, while " 3.5" gives " 3.5".
        if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().trim().isEmpty()) {
            String value = mMaterialEditText.getText().toString();
            return new StringResult(value);
        }
        return null;
    }

    @Override
    public void setStringResult(StringResult result) {
        if (result == null || result.isEmpty()) return;
        mMaterialEditText.setText(result.getResult());
    }

    private void setupTitle() {
        String name = mElementModel.getName();
        // The name goes into the layout's floating hint rather than a title view; required fields
        // use the formatted title from RFUtils.
        tlNumberDecimal.setHint("Enter " + name);
        RFValidationModel model = mElementModel.getValidation();
        if (model != null) {
            if (model.isRequired()) {
                tlNumberDecimal.setHint("Enter " + RFUtils.getFormattedTitle(name));
            }
        }
    }

    @Override
    protected void resetFieldContent() {
        // The watcher is detached while the text is cleared, so a reset sends no onChange with a
        // null value.
        mMaterialEditText.removeTextChangedListener(textChangeListener);
        mMaterialEditText.setText(null);
        mMaterialEditText.addTextChangedListener(textChangeListener);
    }

    @Override
    protected void applyStyles() {
        RFStyleModel style = mElementModel.getStyle();
        // The font color is used for both the typed text and the resting hint, while the
        // background tint always comes from colorAccent.
        mMaterialEditText.setTextColor(RFUtils.getColor(style.getFontColor()));
        tlNumberDecimal.setDefaultHintTextColor(ColorStateList.valueOf(RFUtils.getColor(style.getFontColor())));
        mMaterialEditText.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorAccent)));
    }
}
