/*
 * Backs a form element that collects a list of decimal numbers, using one main input field plus
 * extra rows shown in a RecyclerView through NumberTextAdapter. The add button moves the main
 * field's text into a new row, or adds a blank row, and then clears the field. The adapter reports
 * row edits and deletions back through onModification and onDelete. Rows live in mDynamicData and
 * the main field's text lives in mActualFieldData. getJSONArrayResult joins both into one array
 * with the main value last, and setJSONArrayResult splits an array back the same way, while text
 * changes, row edits and deletions report the rebuilt array to the element listener.
 */
package com.torrivo.lavasa.Views.dynamicFields.number;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.DecimalDigitsInputFilter;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFDialogUtils;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFDynamicNumberDecimal extends RFBaseElement implements RFTypeJSONArray, NumberTextAdapter.OnModificationListener {

    /**
     * Obtained from the base element when the fields initialize; change, begin-editing and
     * end-editing events all go through it.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Values of the added rows in display order; the delete and modify callbacks index into it by
     * position, and the adapter is refreshed with copies of it.
     */
    private final ArrayList<String> mDynamicData;

    private RFElementModel mElementModel;

    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout tlNumberDecimal;
    private final ImageView mAddDynamicDataButton;
    private final RecyclerView mDynamicList;

    private NumberTextAdapter mNumberTextAdapter;
    private String mHint;
    /**
     * Latest main field text, stored by the text watcher or by setJSONArrayResult; it is null
     * until either runs.
     */
    private String mActualFieldData;
    /**
     * Fixed in init before any adapter is built, so both places that create the adapter pass the
     * right mode.
     */
    private boolean isPreview;

    public RFDynamicNumberDecimal(Context context, @NonNull RFElementModel elementModel) {
        super(context, elementModel);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDynamicData = new ArrayList<>();

        // Must come before init, because init and setupTitle read the model.
        setElementModel(elementModel);

        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_edit_text_number_decimal_dynamic, null);
        mTitle = mParent.findViewById(R.id.tvTextNumberDecimalTitle);
        mMaterialEditText = mParent.findViewById(R.id.etTextNumberDecimal);
        tlNumberDecimal = mParent.findViewById(R.id.tilTextNumberDecimal);

        mAddDynamicDataButton = mParent.findViewById(R.id.ivAddDynamicField);
        mDynamicList = mParent.findViewById(R.id.rvDynamicNumberTextList);
        init();
    }

    private void init() {
        this.mMaterialEditText.setSingleLine();
        setupTitle();
        mHint = mContext.getString(R.string.dynamic_field_hint, mElementModel.getName().toLowerCase());
        this.mMaterialEditText.setHint(mHint);

        // A non-editable style turns the element into a read-only preview, where the main field
        // cannot take focus and no rows can be added.
        if (!mElementModel.getStyle().isEditability()) {
            this.mMaterialEditText.setFocusable(false);
            this.mAddDynamicDataButton.setVisibility(View.GONE);
            isPreview = true;
        } else {
            this.mMaterialEditText.setFocusable(true);
            this.mAddDynamicDataButton.setVisibility(View.VISIBLE);
            isPreview = false;
        }

        mMaterialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing, for the clear done by the add button and for setText in
                // setJSONArrayResult, and each time it reports the whole array, not only this
                // field.
                mActualFieldData = s.toString();
                mListener.onChange(RFDynamicNumberDecimal.this, getData());
            }
        });

        mMaterialEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mListener.onBeginEditing(RFDynamicNumberDecimal.this);
                // Setting default value on focus
                if (mElementModel.getValue() == null) {
                    // Only a model with no value yet is seeded, and it gets the field's current
                    // text as a plain string result rather than an array.
                    if (null != mMaterialEditText.getText()) {
                        mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
                    }
                }
            } else mListener.onEndEditing(RFDynamicNumberDecimal.this);
        });

        mAddDynamicDataButton.setOnClickListener(v -> {
            // At exactly 1000 rows the dialog is shown instead, and nothing is added.
            if (mDynamicData.size() == 1000) {
                RFDialogUtils.showSingleButtonDialog(mContext,
                        mContext.getString(R.string.dynamic_field_max_limit_title),
                        mContext.getString(R.string.dynamic_field_max_limit_reached_msg),
                        null,
                        mContext.getString(R.string.okay));
            } else {
                // The limit for the adapter comes from the element's JSON "max" key and defaults
                // to 2; a value getInt cannot read is logged and the default stays.
                int dataLimit = 2;
                JSONObject jsonObject = getElementModel().getJsonObjectData();
                if (null != jsonObject && jsonObject.has("max")) {
                    try {
                        dataLimit = jsonObject.getInt("max");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is created on first need, either here or in setJSONArrayResult, so
                // an element that never gets rows never attaches one.
                if (mNumberTextAdapter == null) {
                    mNumberTextAdapter = new NumberTextAdapter(isPreview, dataLimit, mHint, mDynamicData, this);
                    mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                    mDynamicList.setAdapter(mNumberTextAdapter);
                }

                // Non-empty main text becomes the new row and the field is cleared, which fires
                // the watcher. For example, main text "3.25" with rows ["1"] gives rows
                // ["1","3.25"] and an empty field. An empty field adds a blank row instead.
                if (null != mMaterialEditText.getText() && !mMaterialEditText.getText().toString().isEmpty()) {
                    mDynamicData.add(mMaterialEditText.getText().toString());
                    mMaterialEditText.getText().clear();
                } else {
                    mDynamicData.add("");
                }

                // The adapter receives a shallow copy of the rows, not the live list.
                mNumberTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            }
        });

        setDataLimit();
        setUp(mParent);
    }

    /**
     * Filters the main field through DecimalDigitsInputFilter, using the same "max" lookup and
     * default of 2 as the adapter. setFilters replaces any filters the field already had.
     */
    private void setDataLimit() {
        int dataLimit = 2;
        JSONObject jsonObject = getElementModel().getJsonObjectData();
        if (null != jsonObject && jsonObject.has("max")) {
            try {
                dataLimit = jsonObject.getInt("max");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mMaterialEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100, dataLimit)});
    }

    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult data) {
        // Null, empty and non-array results are ignored, and the current rows and main field stay
        // as they are.
        if (data == null || data.isEmpty() || !(data instanceof JSONArrayResult)) return;
        setJSONArrayResult((JSONArrayResult) data);
    }

    @Override
    public void setError(String error) {
        if (tlNumberDecimal != null) {
            tlNumberDecimal.setError(error);
        }
    }

    @Override
    public void onDelete(int position) {
        // Removes the row at that position, refreshes the adapter from a copy and reports the new
        // array.
        if (mDynamicData.size() > 0) {
            mDynamicData.remove(position);
            mNumberTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(RFDynamicNumberDecimal.this, getData());
        }
    }

    @Override
    public void onModification(String data, int position) {
        // Positions past the end are ignored. The row is updated in place and reported, but the
        // adapter is not given a new list.
        if (mDynamicData.size() > position) {
            mDynamicData.set(position, data);
            mListener.onChange(RFDynamicNumberDecimal.this, getData());
        }
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray jsonArray = new JSONArray();
        // Works on a copy, so appending the main value never adds a row to mDynamicData.
        ArrayList<String> dataModel = (ArrayList<String>) mDynamicData.clone();

        if (mActualFieldData != null && !mActualFieldData.isEmpty()) {
            dataModel.add(dataModel.size(), mActualFieldData);
        } else {
            // An empty main field still takes the last slot, which is kept when rows come before it.
            try {
                dataModel.add(dataModel.size(), "");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e("Bound Exception", e.getMessage());
            }
        }

        // Blank rows are filtered here, so the output array can be shorter than rows plus
        // one.
        for (int index = 0; index < dataModel.size(); index++) {
            // A non-blank entry is always kept, and a blank one only when it is last and something
            // was already kept. For example, rows ["1.5","","2"] with an empty main field give
            // ["1.5","2",""], while no rows and an empty field give [].
            if (!dataModel.get(index).isEmpty() || (index == dataModel.size() - 1 && jsonArray.length() > 0)) {
                jsonArray.put(dataModel.get(index));
            }
        }

        return new JSONArrayResult(jsonArray);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult jsonArrayResult) {
        if (jsonArrayResult != null && jsonArrayResult.getResult() != null) {
            // The last array element becomes the main field value and all earlier ones become
            // rows, mirroring getJSONArrayResult. For example, ["1.5","2",""] gives rows
            // ["1.5","2"] and an empty field. An empty array clears the rows but leaves
            // mActualFieldData unchanged.
            mDynamicData.clear();
            JSONArray jsonArray = jsonArrayResult.getResult();
            for (int index = 0; index < jsonArray.length(); index++) {
                try {
                    if (index == jsonArray.length() - 1) {
                        mActualFieldData = jsonArray.getString(index);
                    } else {
                        mDynamicData.add(jsonArray.getString(index));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This is the same "max" lookup as the add button, and it is needed when this call is
            // the one that creates the adapter.
            int dataLimit = 2;
            JSONObject jsonObject = getElementModel().getJsonObjectData();
            if (null != jsonObject && jsonObject.has("max")) {
                try {
                    dataLimit = jsonObject.getInt("max");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (mNumberTextAdapter == null) {
                mNumberTextAdapter = new NumberTextAdapter(isPreview, dataLimit, mHint, mDynamicData, this);
                mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                mDynamicList.setAdapter(mNumberTextAdapter);
                // setText fires the text watcher, which stores the same text again and sends the
                // restored array to the listener.
                mMaterialEditText.setText(mActualFieldData);
            } else {
                mNumberTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mMaterialEditText.setText(mActualFieldData);
            }

            // Re-applies the preview state chosen in init, so loading data leaves a read-only
            // element read-only.
            if (isPreview) {
                mAddDynamicDataButton.setVisibility(View.GONE);
                mMaterialEditText.setFocusable(false);
            } else {
                mAddDynamicDataButton.setVisibility(View.VISIBLE);
                mMaterialEditText.setFocusable(true);
            }
        }
    }

    public RFElementModel getElementModel() {
        return mElementModel;
    }

    public RFElementEventListener getEventListeners() {
        return mListener;
    }

    private void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    /**
     * Appends the plural suffix string to the trimmed name unless the name already contains it. A
     * required element then shows that title through RFUtils.getFormattedTitle instead.
     */
    private void setupTitle() {
        final String title;
        if (mElementModel.getName().contains(mContext.getString(R.string.plural)))
            title = mElementModel.getName();
        else
            title = mElementModel.getName().trim() + mContext.getString(R.string.plural);
        mTitle.setText(title);
        RFValidationModel validationModel = mElementModel.getValidation();
        if (validationModel != null && validationModel.isRequired()) {
            mTitle.setText(RFUtils.getFormattedTitle(title));
        }
    }
}
