/*
 * Provides a single-choice dropdown element. Tapping the read-only text field starts
 * RFMultiChoiceActivity in single-select mode with the option pairs, the current choice and the
 * style JSON. It then listens for the "intent_filter_multichoice" broadcast that returns the
 * picked pair. The choice is kept in selectedVal, written into etDropdown and reported to the
 * element listener as a one-field JSONResult. refreshView reloads the model and either restores
 * the stored value or clears it when the option array has been replaced.
 */
package com.torrivo.lavasa.Views.multichoice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFSingleSelectList extends RFBaseElement implements RFTypeJSONObject {
    private final Context mContext;
    private final LayoutInflater inflater;
    private final RFElementEventListener mListener;
    private final TextInputLayout tlDropdown;
    private final TextInputEditText etDropdown;
    private final ConstraintLayout mParent;
    private final TextView tvTitle;
    /**
     * Null means no choice, and getJSONResult then returns null.
     */
    private KeyValuePair selectedVal = null;
    /**
     * Built once per init from dataMap and sent as the option list each time the screen opens.
     */
    private ArrayList<KeyValuePair> dataPairs;
    private RFElementModel mElementModel;
    private JSONArray dataMap;

    public RFSingleSelectList(Context context, RFElementModel elementModel) {
        super(context, elementModel);

        // Must come before init(), which reads the model for the title and options.
        setElementModel(elementModel);
        mListener = getElementListeners();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mParent = (ConstraintLayout) inflater.inflate(
                R.layout.layout_dropdown, null);
        etDropdown = mParent.findViewById(R.id.et_dropdown);
        tlDropdown = mParent.findViewById(R.id.tl);
        tvTitle = mParent.findViewById(R.id.tv_dropdown_title);
        init();
        setUp(this.mParent);
    }

    private void init() {
        setupTitle();
        // Non-focusable, non-selectable and single-line, so a tap opens the list screen instead of
        // starting text editing.
        etDropdown.setFocusable(false);

        etDropdown.setFocusableInTouchMode(false);
        etDropdown.setClickable(true);
        etDropdown.setTextIsSelectable(false);
        etDropdown.setSingleLine();
        etDropdown.setHint("Select One");

        dataMap = mElementModel.getJsonArrayData();
        dataPairs = RFUtils.toKeyValList(dataMap);
        etDropdown.setOnClickListener(view -> openListScreen());
    }

    private void openListScreen() {
        Intent intent = new Intent(mContext, RFMultiChoiceActivity.class);
        intent.putParcelableArrayListExtra("bun_key_value_list", dataPairs);
        intent.putExtra("bun_is_single_select", true);
        // Sent so the screen can mark the current choice. It is null when nothing has been picked
        // yet.
        intent.putExtra("bunSelectedItem", selectedVal);
        intent.putExtra("bun_styles", RFUtils.convertToJson(mElementModel.getStyle()));
        // Only onItemSelected is overridden here. The callback stores the pair, shows its value
        // and notifies the listener.
        MultiChoiceReceiver receiver = new MultiChoiceReceiver(mContext, new SelectionCallback() {
            @Override
            public void onItemSelected(KeyValuePair selectedItem) {
                selectedVal = selectedItem;
                etDropdown.setText(selectedVal.getValue());
                mListener.onChange(RFSingleSelectList.this, getData());
            }
        });
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
                new IntentFilter("intent_filter_multichoice"));
        mContext.startActivity(intent);
    }

    @Override
    public RFResult getData() {
        return getJSONResult();
    }

    @Override
    protected void setData(RFResult data) {
        // Null, empty or non-JSON data leaves the current choice as it is.
        if (data == null || data.isEmpty())
            return;
        if (!(data instanceof JSONResult))
            return;
        JSONResult rfMap = (JSONResult) data;
        setJSONResult(rfMap);
    }

    @Override
    public void setError(String error) {
        if (tlDropdown != null) {
            // Errors are drawn by the TextInputLayout, and a null message clears them.
            tlDropdown.setError(error);
        }
    }

    public void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    @Override
    public JSONResult getJSONResult() {
        if (selectedVal == null)
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            // The result holds exactly one field, for example {"b":"Blue"} after picking
            // ("b","Blue").
            jsonObject.put(selectedVal.getKey(), selectedVal.getValue());
            return new JSONResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void setJSONResult(JSONResult jsonResult) {
        if (jsonResult == null || jsonResult.isEmpty())
            return;

        // the last pair in the result becomes the selection
        Iterable<KeyValuePair> it = RFUtils.toKeyValList(jsonResult.getResult());
        // Example: if toKeyValList yields ("a","Red") then ("b","Blue"), the choice ends as
        // ("b","Blue") and the field shows "Blue".
        for (KeyValuePair keyValuePair : it) {
            selectedVal = keyValuePair;
        }
        etDropdown.setText(selectedVal.getValue());
    }

    private void setupTitle() {
        String name = mElementModel.getName();
        tvTitle.setText(name);
        RFValidationModel validationModel = mElementModel.getValidation();

        if (validationModel != null && validationModel.isRequired()) {
            tvTitle.setText(RFUtils.getFormattedTitle(name));
        }
    }

    @Override
    public void refreshView() {
        // Takes the model from the base class, since it may have been replaced since construction.
        mElementModel = (RFElementModel) getModel();
        RFResult jsonObject = mElementModel.getValue();

        if (jsonObject == null || jsonObject.isEmpty())
            resetFieldContent();
        else {

            // options changed: the stored value no longer applies
            if (dataMap != mElementModel.getJsonArrayData()) {
                mElementModel.setValue(null);
                selectedVal = null;
                resetFieldContent();
            } else {
                init();
                setData(jsonObject);
            }
        }

        // Runs on every path, rebinding the options and click listener from the current model
        // before styling and layout are applied.
        init();
        applyStyling(this);
        applyLayout(this);
    }

    @Override
    protected void resetFieldContent() {
        // Clearing the text lets the "Select One" hint show again.
        selectedVal = null;
        etDropdown.setText(null);
    }

    @Override
    protected void applyStyles() {
        int textColor = RFUtils.getColor(mElementModel.getStyle().getFontColor());
        // The hint colour comes from the font colour through getColorWithAlpha, while entered text
        // uses the full colour.
        int hintColor = RFUtils.getColorWithAlpha(mElementModel.getStyle().getFontColor());

        tvTitle.setTextColor(textColor);
        etDropdown.setTextColor(textColor);
        etDropdown.setHintTextColor(hintColor);
    }
}
