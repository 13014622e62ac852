/*
 * Provides a form element for picking several options from a list. Tapping the field starts
 * RFMultiChoiceActivity with the options, the style JSON and the current selection, then waits for
 * a local broadcast on "intent_filter_multichoice" that carries the new selection. The chosen
 * key/value pairs live in selectedItems. They are shown as one comma-joined string in tvHint and
 * passed to the element listener as a JSONResult. getJSONResult and setJSONResult convert between
 * the selection and a JSON object keyed by each pair's key. The constructor stores the model
 * before init, because init, setupTitle and applyStyles all read mElementModel.
 */
package com.torrivo.lavasa.Views.multichoice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.Views.RFPage;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFMultiSelectList extends RFBaseElement implements RFTypeJSONObject {
    private static RFPage rfPage;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final RFElementEventListener mListener;
    private final LinearLayout mParent;
    private final TextInputLayout tlDropdown;
    private final TextView tvHint;
    private final TextView tvTitle;
    private final FlexboxLayout selectedLayout;
    private final TextView tvError;
    /**
     * Holds the current selection. The broadcast callback and setUpSelectedLayout replace the
     * whole list rather than editing it, and an empty list means nothing is chosen.
     */
    private ArrayList<KeyValuePair> selectedItems = new ArrayList<>();
    private RFElementModel mElementModel;
    /**
     * Raw option array read from the model on every init, so a reset picks up changed options.
     */
    private JSONArray dataMap;

    public RFMultiSelectList(Context context, RFElementModel elementModel) {
        super(context, elementModel);

        // Must run before init(), which dereferences mElementModel through setupTitle and
        // getJsonArrayData.
        setElementModel(elementModel);
        mListener = getElementListeners();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; setUp(mParent) in the base class is what places it in the
        // form.
        mParent = (LinearLayout) inflater.inflate(
                R.layout.layout_multiselect_dropdown, null);
        tvHint = mParent.findViewById(R.id.tv_hint);
        tvTitle = mParent.findViewById(R.id.tv_dropdown_title);
        tlDropdown = mParent.findViewById(R.id.tl_dropdown);
        selectedLayout = mParent.findViewById(R.id.selected_layout);
        tvError = mParent.findViewById(R.id.tvError);
        init();
        setUp(this.mParent);
        // Runs after init so the hint colour set here applies to the "Select Multiple" placeholder
        // that init wrote.
        applyStyles();
    }

    private void init() {
        setupTitle();
        // Without focus, a tap is handled by the click listener set below and opens the list
        // screen.
        tlDropdown.setFocusable(false);

        tlDropdown.setFocusableInTouchMode(false);
        tlDropdown.setClickable(true);
        tvHint.setText("Select Multiple");

        dataMap = mElementModel.getJsonArrayData();
        tlDropdown.setOnClickListener(view -> openListScreen());
    }


    private void openListScreen() {
        Intent intent = new Intent(mContext, RFMultiChoiceActivity.class);
        // Options are converted to parcelable pairs on each open, so the screen always reflects
        // the current dataMap.
        intent.putParcelableArrayListExtra("bun_key_value_list", RFUtils.toKeyValList(dataMap));
        intent.putExtra("bun_is_single_select", false);
        intent.putExtra("bun_styles", RFUtils.convertToJson(mElementModel.getStyle()));
        // A shallow copy of the current selection is sent so the screen can pre-check those items.
        intent.putExtra("bun_multi_selected", (ArrayList<KeyValuePair>) selectedItems.clone());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // When the callback fires, it replaces the selection, redraws the summary and notifies the
        // listener. getData() is null when the user clears every item.
        MultiChoiceReceiver receiver = new MultiChoiceReceiver(mContext, new SelectionCallback() {
            @Override
            public void onItemsSelected(ArrayList<KeyValuePair> selectedItems) {
                RFMultiSelectList.this.selectedItems = selectedItems;
                setUpSelectedLayout(selectedItems);
                mListener.onChange(RFMultiSelectList.this, getData());
            }
        });
        // Registered before the activity starts so the result broadcast has a receiver waiting for
        // it.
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
        // Null, empty or non-JSON results leave the current selection untouched.
        if (data == null || data.isEmpty())
            return;
        if (!(data instanceof JSONResult))
            return;
        JSONResult rfMap = (JSONResult) data;
        setJSONResult(rfMap);
    }

    @Override
    public void setError(String error) {
        if (tvError != null) {
            tvError.setText(error);

            // INVISIBLE rather than GONE keeps the error row's space, so the layout does not jump
            // as errors come and go.
            if (error != null && !error.isEmpty())
                tvError.setVisibility(View.VISIBLE);
            else
                tvError.setVisibility(View.INVISIBLE);
        }
    }

    public void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    private void setUpSelectedLayout(ArrayList<KeyValuePair> selectedItems) {
        selectedLayout.removeAllViews();
        this.selectedItems = selectedItems;

        // An empty selection shows the hint, with its placeholder text and hint color restored.
        if (selectedItems.isEmpty()) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText("Select Multiple");
            tvHint.setTextColor(RFUtils.getColorWithAlpha(mElementModel.getStyle().getFontColor()));
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
            // Example: pairs ("a","Red") and ("b","Blue") build "Red, Blue, ", which becomes "Red,
            // Blue".
            StringBuilder builder = new StringBuilder();
            for (KeyValuePair s : selectedItems) {
                builder.append(s.getValue()).append(", ");
            }

            // drop the trailing ", "
            String text = builder.toString();
            // The list is non-empty in this branch, so the text always ends with ", " and the cut
            // cannot go negative.
            text = text.substring(0, text.length() - 2);
            tvHint.setText(text);
            tvHint.setSelected(true);
            tvHint.setTextColor(Color.BLACK);
        }
    }

    /**
     * Stringifies each array element. An element that throws is printed and skipped, and a null
     * array gives an empty list.
     */
    private List<String> convertJsonArrayToList(JSONArray jsArray) {
        List<String> listdata = new ArrayList<>();

        if (jsArray != null) {
            int len = jsArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    listdata.add(jsArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return listdata;
    }

    @Override
    public JSONResult getJSONResult() {
        // An empty selection yields null rather than an empty object, so getData() and the
        // onChange payload are null in that case.
        if (selectedItems == null || selectedItems.isEmpty())
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            for (KeyValuePair pair : selectedItems) {
                // Each key becomes one field. If two pairs share a key, the later value overwrites
                // the earlier one.
                jsonObject.put(pair.getKey(), pair.getValue());
            }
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

        // Rebuilds the pairs from the stored JSON and redraws. Unlike the picker callback, this
        // does not notify mListener.
        List<KeyValuePair> it = RFUtils.toKeyValList(jsonResult.getResult());
        setUpSelectedLayout((ArrayList<KeyValuePair>) it);
    }

    private void setupTitle() {
        String name = mElementModel.getName();
        tvTitle.setText(name);
        RFValidationModel validationModel = mElementModel.getValidation();

        // Required fields swap the plain name for the formatted title.
        if (validationModel != null && validationModel.isRequired()) {
            tvTitle.setText(RFUtils.getFormattedTitle(name));
        }
    }


    @Override
    protected void resetFieldContent() {
        // Clears the selection first, then reloads the model from the base class and re-runs init
        // so new options and the click listener take effect.
        setUpSelectedLayout(new ArrayList<>());
        mElementModel = (RFElementModel) getModel();
        init();
    }

    @Override
    protected void applyStyles() {
        int textColor = RFUtils.getColor(mElementModel.getStyle().getFontColor());
        // The hint uses the font colour through getColorWithAlpha, which sets it apart from the
        // full-strength title colour.
        int hintColor = RFUtils.getColorWithAlpha(mElementModel.getStyle().getFontColor());
        int backgroundColor = RFUtils.getColor(mElementModel.getStyle().getBackgroundColor());

        tvTitle.setTextColor(textColor);
        tvHint.setTextColor(hintColor);
        tlDropdown.setBackgroundColor(backgroundColor);
        // Each child of selectedLayout is cast to TextView and given the font colour plus a fill
        // with a 1-pixel accent-coloured border.
        for (int i = 0; i < selectedLayout.getChildCount(); i++) {
            TextView view = (TextView) selectedLayout.getChildAt(i);
            view.setTextColor(textColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setStroke(1, ContextCompat.getColor(mContext, R.color.colorAccent));

            view.setBackground(background);
        }
    }

}
