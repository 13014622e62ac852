/*
 * Builds an editable text field for an element model and exchanges its content as StringResult
 * values. The constructor inflates the multi-line layout and then calls init. init sets the hint
 * from the model, wires the listener callbacks for text changes, focus and touches, and finally
 * loads the model's default value. Every text change reports the current data to the element
 * listener. Text that is blank after trimming reads as null.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;

public class RFTextBox extends RFBaseElement implements RFTypeString {

    private final LayoutInflater mInflater;
    private final RFElementEventListener mListener = getElementListeners();
    private final TextInputLayout tlTextBox;
    private final Context mContext;
    private final ConstraintLayout mParent;
    private TextInputEditText mMaterialEditText;
    private RFElementModel mElementModel;

    public RFTextBox(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        setElementModel(elementModel);

        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_edit_text_multi_line, null);
        mMaterialEditText = mParent.findViewById(R.id.etTextMultiLine);
        mMaterialEditText = mParent.findViewById(R.id.etTextMultiLine);
        tlTextBox = mParent.findViewById(R.id.tilTextMultiLine);
        init();
    }

    private void init() {
        // Shifts both inflated ids by the current time in milliseconds, cast to int, so that they
        // differ from the ids in the layout.
        mMaterialEditText.setId(mMaterialEditText.getId() + (int) System.currentTimeMillis());
        tlTextBox.setId(tlTextBox.getId() + (int) System.currentTimeMillis());
        setupTitle(mElementModel.getValidation());
        // Editability only controls focus here; a field that is not editable still receives
        // touches.
        mMaterialEditText.setFocusable(mElementModel.getStyle().isEditability());
        mMaterialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable pEditable) {
                // Runs after every edit, including text set through setData, and reports the
                // current data, which is null for blank text.
                mListener.onChange(RFTextBox.this, getData());
                
            }
        });

        mMaterialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mListener.onBeginEditing(RFTextBox.this);
                    // On focus, a model that has no value yet gets the current text as its value,
                    // even when that text is empty.
                    if (mElementModel.getValue() == null && mMaterialEditText.getText() != null)
                        mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
                } else {
                    mListener.onEndEditing(RFTextBox.this);
                }
            }
        });

        setUp(mParent);
        // Returns false so that the edit text still handles the touch itself, for example for
        // cursor placement and scrolling.
        mMaterialEditText.setOnTouchListener((view, event) -> {
            // Keep the parent RecyclerView from intercepting touches until the finger is lifted
            findRootListView(view).requestDisallowInterceptTouchEvent(true);
            // Masking drops the pointer-index bits, so a plain lift of the finger is matched as
            // ACTION_UP.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                findRootListView(view).requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });


        // Non-editable fields stay enabled but hide the cursor
        if (!mElementModel.getStyle().isEditability()) {
            // A field that is not editable stays enabled and shows no cursor, so it still reacts
            // to touches but cannot be typed into.
            mMaterialEditText.setEnabled(true);
            mMaterialEditText.setCursorVisible(false);
        }

        // Load default value
        if (mElementModel.getValue() == null && mElementModel.getStyle().isEditability() && mElementModel.getDefaultValue() != null) {
            setData(mElementModel.getDefaultValue());
            mListener.onChange(this, getData());
        }
    }

    /**
     * Walks up the parents to the nearest RecyclerView, or to the outermost parent where there is
     * none (as in the dynamic section entry screen).
     */
    private ViewParent findRootListView(View view) {
        ViewParent parent = view.getParent();
        // Stops at the first RecyclerView, or at the ancestor whose own parent is null.
        while (!(parent instanceof RecyclerView) && parent.getParent() != null)
            parent = parent.getParent();

        return parent;
    }

    @Override
    public RFResult getData() {
        return getStringResult();
    }

    @Override
    protected void resetFieldContent() {

    }

    @Override
    protected void setData(RFResult pResult) {
        // Null, empty and non-string results are ignored, so the current text stays as it was.
        if (pResult == null || pResult.isEmpty())
            return;
        if (!(pResult instanceof StringResult))
            return;
        setStringResult((StringResult) pResult);
    }

    @Override
    public void setError(String pError) {
        if (tlTextBox != null)
            tlTextBox.setError(pError);
    }

    public RFElementModel getElementModel() {
        return mElementModel;
    }

    private void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    public RFElementEventListener getEventListeners() {
        return mListener;
    }

    @Override
    public StringResult getStringResult() {
        // Text of only spaces counts as empty and gives null; any other text is returned
        // untrimmed, so " ab " comes back as " ab ".
        if (mMaterialEditText.getText() == null || mMaterialEditText.getText().toString().trim().isEmpty()) {
            return null;
        } else {
            String text = mMaterialEditText.getText().toString();
            return new StringResult(text);
        }
    }

    @Override
    public void setStringResult(StringResult stringResult) {

        // An empty result is ignored, so this method can never clear the field.
        if (stringResult == null || stringResult.isEmpty())
            return;

        mMaterialEditText.setText(stringResult.getResult());
    }

    private void setupTitle(RFValidationModel pValidationModel) {
        String title = mElementModel.getName();
        tlTextBox.setHint(title);
        // For a required field the plain hint is replaced by the title formatted through RFUtils.
        if (pValidationModel != null && pValidationModel.isRequired())
            tlTextBox.setHint(RFUtils.getFormattedTitle(title));
    }

}
