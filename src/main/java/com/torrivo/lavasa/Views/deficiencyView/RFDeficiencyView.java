/*
 * Renders one form element as a single-choice list built from the element's JSON array, where some
 * options are flagged as deficiencies and carry an inner form. Choosing such an option launches
 * DeficiencyActivity with that inner form, and the answer returns through a local broadcast whose
 * action is the element id; DeficiencyReceiver stores it and then the element listener is told.
 * Selection state lives in mSelectedID, which is at once the button's view id and the index into
 * mDeficiencyModels. getJSONResult and getJSONArrayResult serialize the chosen option with any
 * saved response, and setJSONResult restores a selection by matching the stored option value.
 */
package com.torrivo.lavasa.Views.deficiencyView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivo.lavasa.IntentResultSingleton;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFDialogUtils;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONArray;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFDeficiencyView extends RFBaseElement implements RFTypeJSONObject, RFTypeJSONArray {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final DeficiencyRadioGroup mDeficiencyContainer;
    /**
     * Element id, used both as the IntentFilter action for mReceiver and as the extra telling
     * DeficiencyActivity which action to broadcast back on.
     */
    private String mIntentFilterKey;
    /**
     * Option values in parse order, one entry per plain key, so its indices line up with
     * mDeficiencyModels only when each entry has exactly one such key.
     */
    private List<String> mValueList;
    private final RFElementEventListener mListener;
    /**
     * -1 means nothing selected; otherwise an index into mDeficiencyModels that equals the checked
     * button's id.
     */
    private int mSelectedID = -1;
    private final List<DeficiencyModel> mDeficiencyModels = new ArrayList<>();
    private final boolean isSingleSelect = false;
    /**
     * One receiver instance, registered by openInnerForm and unregistered by itself after it
     * handles a broadcast.
     */
    private final DeficiencyReceiver mReceiver = new DeficiencyReceiver();
    private RFElementModel mElementModel;

    public RFDeficiencyView(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        mContext = context;
        mListener = getElementListeners();
        // Must run before init, which reads mElementModel throughout.
        setElementModel(elementModel);
        mInflater = LayoutInflater.from(context);
        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_deficiency, null);
        mTitle = mParent.findViewById(R.id.tvDeficiencyTitle);
        mDeficiencyContainer = mParent.findViewById(R.id.llDeficiency);
        init();
    }

    private void init() {
        mIntentFilterKey = mElementModel.getId();
        setupTitle();
        mValueList = new ArrayList<>();
        // Each entry maps "deficiency" to the flag, "form" to the inner form and any other key to
        // the displayed pair; e.g. {"label":"Cracked","deficiency":true,"form":{...}} gives
        // ("label","Cracked") marked as a deficiency.
        JSONArray jsonArray = mElementModel.getJsonArrayData();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    DeficiencyModel deficiencyModel = new DeficiencyModel();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("deficiency")) {
                            deficiencyModel.setDeficiency(jsonObject.getBoolean(key));
                        } else if (key.equals("form")) {
                            deficiencyModel.setInnerForm(jsonObject.getJSONObject(key));
                        } else {
                            deficiencyModel.setKeyValue(new Pair<>(key, jsonObject.getString(key)));
                            mValueList.add(jsonObject.getString(key));
                        }
                    }
                    mDeficiencyModels.add(deficiencyModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!mDeficiencyModels.isEmpty()) {
            for (int i = 0; i < mDeficiencyModels.size(); i++) {
                DeficiencyModel deficiencyModel = mDeficiencyModels.get(i);
                DeficiencyRadioButton radioButton = (DeficiencyRadioButton) mInflater.inflate(R.layout.deficiency_single_select, null);
                // Using the list index as the view id lets the group's checkedId index
                // mDeficiencyModels directly.
                radioButton.setId(i);
                radioButton.setText(deficiencyModel.getKeyValue().second);
                radioButton.setDeficiency(deficiencyModel.isDeficiency());
                radioButton.setFocusable(mElementModel.getStyle().isEditability());
                radioButton.setEnabled(mElementModel.getStyle().isEditability());
                if (mSelectedID == i) {
                    radioButton.setChecked(true);
                }
                radioButton.setTypeFace(ResourcesCompat.getFont(mContext, R.font.inter_ui_regular));
                mDeficiencyContainer.addView(radioButton);
            }
        }

        // Leaving a deficiency option for a different one asks for confirmation: the positive
        // button applies the new choice and discards the old option's response and marker, the
        // negative one restores the previous check. Every other change is applied at once.
        mDeficiencyContainer.setCheckedChangeListener((checkedId, radioButton, isChecked, previousCheckedId) -> {
            if (previousCheckedId != -1) {
                DeficiencyRadioButton previousDrb = mDeficiencyContainer.get(previousCheckedId);
                if (previousDrb.isDeficiency() && (previousCheckedId != checkedId)) {
                    RFDialogUtils.showCustomDialog(mContext, R.layout.deficiency_dialog, R.id.btCancel, R.id.btChange,
                            null, (dialog, which) -> {
                                dialog.dismiss();
                                switch (which) {
                                    case POSITIVE:
                                        evaluateCurrentSelection(checkedId, radioButton);
                                        previousDrb.hideDeficiency();
                                        mDeficiencyModels.get(previousCheckedId).setResponse(null);
                                        break;
                                    case NEGATIVE:
                                        mDeficiencyContainer.revert();
                                        break;
                                    default:
                                        break;
                                }
                            });
                } else {
                    evaluateCurrentSelection(checkedId, radioButton);
                }
            } else {
                evaluateCurrentSelection(checkedId, radioButton);
            }

        });

        setUp(mParent);
        // Only deficiency buttons get this listener, so tapping their marker reopens the inner
        // form to view or edit an existing response.
        for (int i = 0; i < mDeficiencyContainer.getChildCount(); i++) {
            DeficiencyRadioButton drb = mDeficiencyContainer.get(i);
            if (drb.isDeficiency()) {
                drb.setDeficiencyListener(this::openInnerForm);
            }
        }
    }

    /**
     * A deficiency option opens its inner form only when newly selected, and the listener is not
     * notified here but later by updateView once the form is saved. Re-selecting the current
     * deficiency option does nothing.
     */
    private void evaluateCurrentSelection(int checkedId, DeficiencyRadioButton radioButton) {
        if (radioButton.isDeficiency() && mSelectedID != checkedId) {
            mSelectedID = checkedId;
            openInnerForm(checkedId);
        } else if (!radioButton.isDeficiency()) {
            mSelectedID = checkedId;
            mListener.onChange(this, getJSONResult());
        }
    }

    /**
     * Returns the array form, which is null while nothing is selected.
     */
    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult result) {
        // Null or empty results are ignored, so an empty result never clears a selection.
        if (result != null && !result.isEmpty()) {
            if (result instanceof JSONResult)
                setJSONResult((JSONResult) result);
            else if (result instanceof JSONArrayResult)
                setJSONArrayResult((JSONArrayResult) result);
        }
    }

    @Override
    public void setError(String error) {
    }


    private void setElementModel(RFElementModel data) {
        mElementModel = data;
    }


    /**
     * With option ("label","Cracked") and response R this yields
     * {"label":"Cracked","deficiency":true,"form":R}; without a response only {"label":"Cracked"},
     * so the flag is written only alongside a form.
     */
    @Override
    public JSONResult getJSONResult() {
        JSONObject jsonObject = new JSONObject();
        if (mSelectedID == -1)
            return null;
        try {
            DeficiencyModel deficiencyModel = mDeficiencyModels.get(mSelectedID);
            jsonObject.put(deficiencyModel.getKeyValue().first, deficiencyModel.getKeyValue().second);
            if (deficiencyModel.getResponse() != null) {
                jsonObject.put("deficiency", deficiencyModel.isDeficiency());
                jsonObject.put("form", deficiencyModel.getResponse());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return new JSONResult(jsonObject);
    }

    @Override
    public void setJSONResult(JSONResult result) {
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject jsonObject = result.getResult();
                Iterator<String> iterator = jsonObject.keys();
                // If several plain keys are present the last one iterated becomes the selected
                // value; "deficiency" is skipped because the flag comes from the parsed model, not
                // the stored data.
                String selectedValue = null;
                JSONObject formValue = null;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("form")) {
                        formValue = jsonObject.getJSONObject(key);
                    } else if (!key.equals("deficiency")) {
                        selectedValue = jsonObject.getString(key);
                    }
                }
                if (selectedValue == null) {
                    return;
                }
                // A missing form, blank text or a form whose data and error objects are both empty
                // counts as no response, so only the option is checked.
                if (formValue == null || formValue.toString().trim().isEmpty() ||
                        formValue.toString().equals("{\"data\":{},\"error\":{}}")) {
                    mSelectedID = mValueList.indexOf(selectedValue);
                    mDeficiencyContainer.check(mSelectedID);
                } else {
                    // The value is mapped back through mValueList, and the stored form is kept
                    // only when that option is a deficiency option.
                    mSelectedID = mValueList.indexOf(selectedValue);
                    if (mSelectedID != -1) {
                        mDeficiencyContainer.check(mSelectedID);
                        if (mDeficiencyModels.get(mSelectedID).isDeficiency()) {
                            mDeficiencyContainer.showDeficiency(mSelectedID);
                            mDeficiencyModels.get(mSelectedID).setResponse(formValue);
                        } else {
                            mDeficiencyContainer.hideDeficiency(mSelectedID);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver waits only in editable mode; in read-only mode the activity is opened with the
     * mode extra set to true and nothing listens for its result.
     */
    private void openInnerForm(int checkedId) {
        if (mElementModel.getStyle().isEditability()) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(mIntentFilterKey));
        }
        DeficiencyModel deficiencyItem = mDeficiencyModels.get(checkedId);
        Intent intent = new Intent(mContext, DeficiencyActivity.class);
        // The inner form travels as JSON text, while an existing response goes through
        // IntentResultSingleton and only its numeric key is put in the intent.
        intent.putExtra("deficiency_view_form", deficiencyItem.getInnerForm().toString());
        if (deficiencyItem.getResponse() != null) {
            IntentResultSingleton resultSingleton = IntentResultSingleton.getInstance();
            resultSingleton.setData(465, deficiencyItem.getResponse());
            intent.putExtra("deficiency_view_resp", 465);
        }
        intent.putExtra("deficiency_view_intent_filter", mIntentFilterKey);
        intent.putExtra("deficiency_view_mode", !mElementModel.getStyle().isEditability());
        mContext.startActivity(intent);
    }



    /**
     * Builds the same object as getJSONResult and wraps it as the sole element of an array.
     */
    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (mSelectedID == -1)
            return null;
        try {
            DeficiencyModel deficiencyModel = mDeficiencyModels.get(mSelectedID);
            jsonObject.put(deficiencyModel.getKeyValue().first, deficiencyModel.getKeyValue().second);
            if (deficiencyModel.getResponse() != null) {
                jsonObject.put("deficiency", deficiencyModel.isDeficiency());
                jsonObject.put("form", deficiencyModel.getResponse());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        jsonArray.put(jsonObject);
        return new JSONArrayResult(jsonArray);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult result) {
        // Only the first element is restored; an empty array raises JSONException, which is logged
        // and leaves the selection unchanged.
        try {
            JSONResult jsonResult = new JSONResult(result.getResult().getJSONObject(0));
            setJSONResult(jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the broadcast from DeficiencyActivity, reading the saved response from
     * IntentResultSingleton and clearing the singleton afterwards.
     */
    class DeficiencyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A save carrying a response key fetches the response text and applies it through
            // updateView unless the selection was cleared meanwhile.
            if (intent != null && intent.getBooleanExtra("deficiency_view_saved", false)) {
                if (intent.hasExtra("deficiency_view_resp")) {
                    IntentResultSingleton resultSingleton = IntentResultSingleton.getInstance();
                    String response = (String) resultSingleton.getData(intent.getIntExtra("deficiency_view_resp", -1));
                    resultSingleton.destroy();
                    if (mSelectedID == -1)
                        return;
                    updateView(response);
                }
            } else if (intent != null && !intent.hasExtra("deficiency_view_resp")) {
                mDeficiencyContainer.revert();
                mSelectedID = mDeficiencyContainer.getSelectedId();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }
    }

    /**
     * Rebuilds the stored object for the current option with the flag set and the response parsed
     * as a form, then feeds it to setJSONResult so the model keeps the response and the marker
     * shows.
     */
    private void updateView(String response) {
        if (response == null)
            return;
        try {
            DeficiencyModel deficiencyItem = mDeficiencyModels.get(mSelectedID);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(deficiencyItem.getKeyValue().first, deficiencyItem.getKeyValue().second);
            jsonObject.put("deficiency", deficiencyItem.isDeficiency());
            // The response must be JSON object text; otherwise JSONException is logged and neither
            // the view nor the listener changes.
            jsonObject.put("form", new JSONObject(response));
            setJSONResult(new JSONResult(jsonObject));
            // Notifying only after the form is saved is what completes the deferred change started
            // in evaluateCurrentSelection.
            mListener.onChange(this, getJSONResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the plain name first, then replaces it with the RFUtils formatted title when validation
     * marks the element as required.
     */
    private void setupTitle() {
        String displayName = mElementModel.getName();
        mTitle.setText(displayName);
        RFValidationModel validationModel = mElementModel.getValidation();
        if (validationModel != null)
            if (validationModel.isRequired()) {
                displayName = RFUtils.getFormattedTitle(displayName);
                mTitle.setText(displayName);
            }
    }
}
