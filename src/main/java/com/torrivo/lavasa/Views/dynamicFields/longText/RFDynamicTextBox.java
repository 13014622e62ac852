/*
 * Renders a form element for a variable-length list of text entries: a main multi-line field plus
 * rows shown through LongTextAdapter. The add button moves the main field's text into a new row,
 * or appends a blank row when it is empty. mDynamicData holds the row texts, and a TextWatcher
 * keeps mActualFieldData in step with the main field. getJSONArrayResult emits the rows followed
 * by the main field, setJSONArrayResult takes the last entry back as the main field, and every
 * change is reported through mListener.onChange.
 */
package com.torrivo.lavasa.Views.dynamicFields.longText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * View class for handling Multi Line Text Elements
 */
public class RFDynamicTextBox extends RFBaseElement implements RFTypeJSONArray, LongTextAdapter.OnModificationListener {
    private final Context mContext;
    private final RFElementEventListener mListener = getElementListeners();
    private final LayoutInflater mInflater;
    private final ArrayList<String> mDynamicData;
    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout tlTextBox;
    private final ImageView mAddDynamicDataButton;
    private final RecyclerView mDynamicList;
    private RFElementModel mElementModel;
    private LongTextAdapter mLongTextAdapter;
    private String mHint;
    /**
     * True when the style is not editable; passed to each LongTextAdapter created here and used by
     * setJSONArrayResult for the add button and focus.
     */
    private boolean isPreview;
    /**
     * Holds whatever the main field last showed, including text set by setText, because the
     * TextWatcher writes it on every change.
     */
    private String mActualFieldData;

    public RFDynamicTextBox(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDynamicData = new ArrayList<>();
        setElementModel(elementModel);
        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_edit_text_multi_line_dynamic, null);
        mTitle = mParent.findViewById(R.id.tvTextMultiLineTitle);
        mMaterialEditText = mParent.findViewById(R.id.etTextMultiLine);
        tlTextBox = mParent.findViewById(R.id.tilTextMultiLine);
        mAddDynamicDataButton = mParent.findViewById(R.id.ivAddDynamicField);
        mDynamicList = mParent.findViewById(R.id.rvDynamicLongTextList);
        init();
    }

    private void init() {
        setupTitle();
        mHint = mContext.getString(R.string.dynamic_field_hint, mElementModel.getName().toLowerCase());
        tlTextBox.setHint(mHint);
        if (mElementModel.getStyle().isEditability()) {
            mMaterialEditText.setFocusable(true);
            mAddDynamicDataButton.setVisibility(View.VISIBLE);
            isPreview = false;
        } else {
            mMaterialEditText.setFocusable(false);
            mAddDynamicDataButton.setVisibility(View.GONE);
            isPreview = true;
        }

        // Every edit of the main field, typed or set in code, updates mActualFieldData and reports
        // the new result.
        mMaterialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                mActualFieldData = edit.toString();
                mListener.onChange(RFDynamicTextBox.this, getData());
            }
        });

        // On focus the listener hears onBeginEditing, and an element with no value yet is seeded
        // with the field's current text as a StringResult; losing focus sends onEndEditing.
        mMaterialEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mListener.onBeginEditing(this);
                if (mElementModel.getValue() == null && mMaterialEditText.getText() != null) {
                    mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
                }
            } else {
                mListener.onEndEditing(this);
            }
        });

        mAddDynamicDataButton.setOnClickListener(v -> {
            // Rows are capped at 1000; at the cap a dialog is shown and nothing is added.
            if (mDynamicData.size() == 1000) {
                RFDialogUtils.showSingleButtonDialog(mContext, mContext.getString(R.string.dynamic_field_max_limit_title), mContext.getString(R.string.dynamic_field_max_limit_reached_msg), null, mContext.getString(R.string.okay));
            } else {
                if (mLongTextAdapter == null) {
                    mLongTextAdapter = new LongTextAdapter(isPreview, mHint, mDynamicData, this);
                    mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                    mDynamicList.setAdapter(mLongTextAdapter);
                }
                // No explicit onChange here: clearing the field with setText fires the
                // TextWatcher, which reports a result that already holds the new row and an empty
                // main field.
                if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().isEmpty()) {
                    mDynamicData.add(mMaterialEditText.getText().toString());
                    mMaterialEditText.setText("");
                } else {
                    // A blank row changes no text, so onChange is called directly;
                    // getJSONArrayResult leaves the blank row out because the main field's slot
                    // follows it.
                    mDynamicData.add("");
                    mListener.onChange(this, getData());
                }
                // In both branches the adapter receives a copy of the rows.
                mLongTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            }
        });

        setUp(mParent);
        // Stop the enclosing list from stealing touches while the field is being touched
        mMaterialEditText.setOnTouchListener((v, event) -> {
            // Interception is blocked on every event and released on ACTION_UP; returning false
            // lets the field handle the touch as usual.
            findRootListView(v).requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                findRootListView(v).requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        // In read-only mode the field stays enabled but shows no cursor; focus was already turned
        // off above.
        if (!mElementModel.getStyle().isEditability()) {
            mMaterialEditText.setEnabled(true);
            mMaterialEditText.setCursorVisible(false);
        }

    }

    /**
     * The nearest RecyclerView ancestor, or the outermost parent where there is none (as in the
     * dynamic section entry screen).
     */
    private ViewParent findRootListView(View v) {
        // v must have a parent, since the loop reads the parent's parent; it stops at the first
        // RecyclerView or at a parent with none of its own.
        ViewParent parent = v.getParent();
        while (!(parent instanceof RecyclerView) && parent.getParent() != null) {
            parent = parent.getParent();
        }
        return parent;
    }

    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult result) {
        if (result != null && !result.isEmpty()) {
            if (result instanceof JSONArrayResult) {
                setJSONArrayResult((JSONArrayResult) result);
            }
        }
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray jsonArray = new JSONArray();
        // Copies the rows so appending the main field's slot leaves mDynamicData unchanged.
        ArrayList<String> list = (ArrayList<String>) mDynamicData.clone();
        if (mActualFieldData != null && !mActualFieldData.isEmpty()) {
            list.add(list.size(), mActualFieldData);
        } else {
            // An empty main field still takes the last slot, which is kept when rows come before it.
            try {
                list.add(list.size(), "");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e("Bound Exception", e.getMessage());
            }
        }
        // Non-empty entries are kept; an empty one only when it is last and something was already
        // kept. Rows ["a", ""] with main field "b" give ["a", "b"], while rows ["a"] with an empty
        // main field give ["a", ""].
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isEmpty() || (i == list.size() - 1 && jsonArray.length() > 0)) {
                jsonArray.put(list.get(i));
            }
        }
        return new JSONArrayResult(jsonArray);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult result) {
        if (result != null && result.getResult() != null) {
            // Rows are cleared first; every entry but the last becomes a row and the last becomes
            // the main field. An empty array leaves mActualFieldData as it was.
            mDynamicData.clear();
            JSONArray jsonArray = result.getResult();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    if (i == jsonArray.length() - 1) {
                        mActualFieldData = jsonArray.getString(i);
                    } else {
                        mDynamicData.add(jsonArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On first load the adapter is built with mDynamicData itself; later loads pass a copy
            // to updateList.
            if (mLongTextAdapter == null) {
                mLongTextAdapter = new LongTextAdapter(isPreview, mHint, mDynamicData, this);
                mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                mDynamicList.setAdapter(mLongTextAdapter);
                // Setting the text fires the TextWatcher, so loading a result also reports it
                // through onChange.
                mMaterialEditText.setText(mActualFieldData);
            } else {
                mLongTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mMaterialEditText.setText(mActualFieldData);
            }
            if (isPreview) {
                mAddDynamicDataButton.setVisibility(View.GONE);
                mMaterialEditText.setFocusable(false);
            } else {
                mAddDynamicDataButton.setVisibility(View.VISIBLE);
                mMaterialEditText.setFocusable(true);
            }
        }
    }

    @Override
    public void onDelete(int position) {
        // Removes the row, refreshes the adapter with a copy and reports the new result.
        if (mDynamicData.size() > 0) {
            mDynamicData.remove(position);
            mLongTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(this, getData());
        }
    }

    @Override
    public void onModification(String text, int position) {
        // Positions past the end are ignored; only the stored row and the reported result change
        // here, and the adapter list is not refreshed.
        if (mDynamicData.size() > position) {
            mDynamicData.set(position, text);
            mListener.onChange(this, getData());
        }
    }

    @Override
    public void setError(String error) {
        if (tlTextBox != null) {
            tlTextBox.setError(error);
        }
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

    /**
     * R.string.plural is appended unless the name already contains it; required elements then have
     * the title passed through RFUtils.getFormattedTitle.
     */
    private void setupTitle() {
        String title;
        if (mElementModel.getName().contains(mContext.getString(R.string.plural))) {
            title = mElementModel.getName();
        } else {
            title = mElementModel.getName().trim() + mContext.getString(R.string.plural);
        }
        mTitle.setText(title);
        RFValidationModel validation = mElementModel.getValidation();
        if (validation != null && validation.isRequired()) {
            mTitle.setText(RFUtils.getFormattedTitle(title));
        }
    }
}
