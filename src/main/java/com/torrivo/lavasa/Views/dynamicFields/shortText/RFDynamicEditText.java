/*
 * Backs a form element that collects a list of short single-line texts, using a main input field
 * plus extra rows in a RecyclerView driven by ShortTextAdapter. The add button moves the main
 * field's text into a new row, or adds a blank row, and clears the field. The adapter reports row
 * edits and deletions back through onModification and onDelete. Rows are kept in mDynamicData and
 * the main field's text in mActualFieldData, and getJSONArrayResult and setJSONArrayResult convert
 * both to and from one JSON array with the main value last. Text changes, row edits, deletions and
 * blank-row adds each report the rebuilt array to the element listener.
 */
package com.torrivo.lavasa.Views.dynamicFields.shortText;

import android.content.Context;
import android.text.Editable;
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

public class RFDynamicEditText extends RFBaseElement implements RFTypeJSONArray, ShortTextAdapter.OnModificationListener {

    /**
     * Obtained from the base element when the fields initialize; it receives the change,
     * begin-editing and end-editing events.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Row values in display order; the delete and modify callbacks index into it, and the adapter
     * is refreshed with copies of it.
     */
    private final ArrayList<String> mDynamicData;

    private RFElementModel mElementModel;

    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout tlEditText;
    private final ImageView mAddDynamicDataButton;
    private final RecyclerView mDynamicList;

    private ShortTextAdapter mShortTextAdapter;
    private String mHint;
    /**
     * Main field text as last stored by the text watcher or by setJSONArrayResult; it is null
     * before either runs.
     */
    private String mActualFieldData;
    private boolean isPreview;

    public RFDynamicEditText(Context context, @NonNull RFElementModel elementModel) {
        super(context, elementModel);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDynamicData = new ArrayList<>();

        setElementModel(elementModel);

        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_edit_text_single_line_dynamic, null);
        mTitle = mParent.findViewById(R.id.tvTextSingleLineTitle);
        mMaterialEditText = mParent.findViewById(R.id.etTextSingleLine);
        tlEditText = mParent.findViewById(R.id.tilTextSingleLine);

        mAddDynamicDataButton = mParent.findViewById(R.id.ivAddDynamicField);
        mDynamicList = mParent.findViewById(R.id.rvDynamicSingleTextList);
        init();
    }

    private void init() {
        this.mMaterialEditText.setSingleLine();
        // This is replaced right away by setupTitle, which sets the plural and possibly formatted
        // title.
        this.mTitle.setText(mElementModel.getName());
        setupTitle(mElementModel.getValidation());

        mHint = mContext.getString(R.string.dynamic_field_hint, mElementModel.getName().toLowerCase());
        // The hint goes on the TextInputLayout here, and the same text is passed to each adapter
        // for its rows.
        tlEditText.setHint(mHint);

        // A non-editable style makes a preview with no focus on the main field and no add button.
        // The flag is fixed before any adapter is built.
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
                // setJSONArrayResult, and each time it reports the whole array.
                mActualFieldData = s.toString();
                mListener.onChange(RFDynamicEditText.this, getData());
            }
        });

        mMaterialEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mListener.onBeginEditing(RFDynamicEditText.this);
                // Setting default value on focus
                if (mElementModel.getValue() == null) {
                    // Seeds a model that has no value yet with the field's current text as a
                    // string result.
                    if (null != mMaterialEditText.getText()) {
                        mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
                    }
                }
            } else mListener.onEndEditing(RFDynamicEditText.this);
        });

        mAddDynamicDataButton.setOnClickListener(v -> {
            // Exactly 1000 rows blocks further adds with a dialog; any other count adds a row.
            if (mDynamicData.size() == 1000) {
                RFDialogUtils.showSingleButtonDialog(mContext,
                        mContext.getString(R.string.dynamic_field_max_limit_title),
                        mContext.getString(R.string.dynamic_field_max_limit_reached_msg),
                        null,
                        mContext.getString(R.string.okay));
            } else {
                // The adapter is created on first need, either here or in setJSONArrayResult.
                if (mShortTextAdapter == null) {
                    mShortTextAdapter = new ShortTextAdapter(isPreview, mHint, mDynamicData, this);
                    mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                    mDynamicList.setAdapter(mShortTextAdapter);
                }

                // For example, main text "red" with rows ["blue"] gives rows ["blue","red"] and
                // clears the field, and the field's watcher reports that change. A blank row
                // leaves the field unchanged, so the change is reported explicitly in that branch.
                if (null != mMaterialEditText.getText() && !mMaterialEditText.getText().toString().isEmpty()) {
                    mDynamicData.add(mMaterialEditText.getText().toString());
                    mMaterialEditText.getText().clear();
                } else {
                    mDynamicData.add("");
                    mListener.onChange(RFDynamicEditText.this, getData());
                }

                // The adapter gets a shallow copy of the rows rather than the live list.
                mShortTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            }
        });

        setUp(mParent);
    }

    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult data) {
        // Null, empty and non-array results are ignored.
        if (data == null || data.isEmpty() || !(data instanceof JSONArrayResult)) return;
        setJSONArrayResult((JSONArrayResult) data);
    }

    @Override
    public void setError(String error) {
        if (tlEditText != null) {
            tlEditText.setError(error);
        }
    }

    @Override
    public void onDelete(int position) {
        // Removes the row at that position, refreshes the adapter from a copy and reports the new
        // array.
        if (mDynamicData.size() > 0) {
            mDynamicData.remove(position);
            mShortTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(RFDynamicEditText.this, getData());
        }
    }

    @Override
    public void onModification(String data, int position) {
        // Out-of-range positions are ignored. The row is updated in place and reported, but the
        // adapter is not given a new list.
        if (mDynamicData.size() > position) {
            mDynamicData.set(position, data);
            mListener.onChange(RFDynamicEditText.this, getData());
        }
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray jsonArray = new JSONArray();
        // A copy, so appending the main value does not touch the rows.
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

        for (int index = 0; index < dataModel.size(); index++) {
            // Keeps non-blank entries, and keeps a blank last entry only when something was kept
            // before it. For example, rows ["a",""] with main text "b" give ["a","b"], and rows
            // [""] with an empty main field give [].
            if (!dataModel.get(index).isEmpty() || (index == dataModel.size() - 1 && jsonArray.length() > 0)) {
                jsonArray.put(dataModel.get(index));
            }
        }

        return new JSONArrayResult(jsonArray);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult jsonArrayResult) {
        if (jsonArrayResult != null && jsonArrayResult.getResult() != null) {
            // Splits the array back so the last element becomes the main field text and the rest
            // become rows. For example, ["a","b",""] gives rows ["a","b"] and an empty field. An
            // empty array only clears the rows.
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
            if (mShortTextAdapter == null) {
                mShortTextAdapter = new ShortTextAdapter(isPreview, mHint, mDynamicData, this);
                mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                mDynamicList.setAdapter(mShortTextAdapter);
                // setText triggers the text watcher, which stores the same text again and reports
                // the restored array.
                mMaterialEditText.setText(mActualFieldData);
            } else {
                mShortTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mMaterialEditText.setText(mActualFieldData);
            }

            // Restores the preview state chosen in init after the data is loaded.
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

    /**
     * Uses the name as it is if it already contains the plural suffix string, and otherwise the
     * trimmed name plus that suffix. A required validation replaces it with
     * RFUtils.getFormattedTitle of that title.
     */
    protected void setupTitle(final RFValidationModel validationModel) {
        final String title;
        if (mElementModel.getName().contains(mContext.getString(R.string.plural)))
            title = mElementModel.getName();
        else
            title = mElementModel.getName().trim() + mContext.getString(R.string.plural);
        mTitle.setText(title);
        if (validationModel != null && validationModel.isRequired()) {
            mTitle.setText(RFUtils.getFormattedTitle(title));
        }
    }

    private void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }
}
