/*
 * Date field built from an inflated layout: a title, a read-only text box and an error slot.
 * Tapping the box opens a date dialog when the style allows editing. The picked day is kept in
 * mDate and shown through mDateFormat. getData turns mDate into ISO 8601 text, and setData parses
 * such text back into mDate, so mDate alone holds the value. The constructor chooses the format
 * before init runs, because init may already show a default.
 */
package com.torrivo.lavasa.Views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Constants.RFConstants;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date element ("date"): picked in a date dialog, shown in the data's "format" (one of
 * RFConstants.DATE_FORMATS, else MM/dd/yyyy). Its value is the picked day as ISO 8601 text with
 * the device's offset (RFUtils.convertTimeStampToOffset); any ISO 8601 moment is read back.
 */
public class RFDatePicker extends RFBaseElement implements RFTypeString {

    private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Set after the base constructor has stored the context, so it is the controller for this
     * element's context.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final Context mContext;
    private final RFElementModel mElementModel;
    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mEditText;
    private final TextInputLayout mTextLayout;
    private final SimpleDateFormat mDateFormat;
    private Date mDate;

    public RFDatePicker(Context context, RFElementModel model) {
        super(context, model);
        mContext = context;
        mElementModel = model;
        mParent = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_date_picker, null);
        mTitle = mParent.findViewById(R.id.tvDatePickerTitle);
        mEditText = mParent.findViewById(R.id.etDatePicker);
        mTextLayout = mParent.findViewById(R.id.tilDatePicker);
        JSONObject data = model.getJsonObjectData();
        // A "format" outside RFConstants.DATE_FORMATS, or no data object at all, falls back to
        // MM/dd/yyyy; the device locale decides how the text is written.
        String format = data != null ? data.optString("format", DEFAULT_DATE_FORMAT) : DEFAULT_DATE_FORMAT;
        if (!Arrays.asList(RFConstants.DATE_FORMATS).contains(format)) format = DEFAULT_DATE_FORMAT;
        mDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        init();
    }

    private void init() {
        String name = mElementModel.getName();
        mTitle.setText(mElementModel.getValidation().isRequired() ? RFUtils.getFormattedTitle(name) : name);
        mEditText.setHint(mContext.getString(R.string.dynamic_field_pick_hint, name.toLowerCase()));
        // The box takes no focus, cursor or long press, so a tap opens the dialog instead of a
        // keyboard or text selection.
        mEditText.setFocusable(false);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        // Without editability no click listener is set, so the user cannot change the date.
        if (mElementModel.getStyle().isEditability()) {
            mEditText.setOnClickListener(v -> {
                RFUtils.hideKeyboard(mContext);
                mListener.onBeginEditing(this);
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on the day already picked, else on today.
                if (mDate != null) calendar.setTime(mDate);
                new DatePickerDialog(mContext, (view, year, month, day) -> {
                    Calendar picked = Calendar.getInstance();
                    // clear() drops the current time of day, so the stored moment is local
                    // midnight of the picked day; the month arrives zero-based from the dialog, as
                    // Calendar expects.
                    picked.clear();
                    picked.set(year, month, day);
                    setDate(picked.getTime());
                    mListener.onChange(this, getData());
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            });
        }
        // A default is applied only to an editable field with no value yet, and is reported here
        // because setDate fires no change of its own.
        if (mElementModel.getValue() == null && mElementModel.getStyle().isEditability() && mElementModel.getDefaultValue() != null) {
            setData(mElementModel.getDefaultValue());
            mListener.onChange(this, getData());
        }
        // setUp runs last, so the view already holds any default; it re-shows the model's value
        // only if that value is still the object seen at construction.
        setUp(mParent);
    }

    private void setDate(Date date) {
        mDate = date;
        mEditText.setText(date == null ? null : mDateFormat.format(date));
    }

    @Override
    public RFResult getData() {
        return getStringResult();
    }

    @Override
    protected void setData(RFResult result) {
        if (result instanceof StringResult && !result.isEmpty()) setStringResult((StringResult) result);
    }

    @Override
    public void setError(String error) {
        mTextLayout.setError(error);
    }

    @Override
    public StringResult getStringResult() {
        // Null when nothing is picked, so an empty date counts as no value.
        return mDate == null ? null : new StringResult(RFUtils.convertTimeStampToOffset(mDate.getTime()));
    }

    /**
     * Text that is no ISO 8601 moment leaves the field as it is.
     */
    @Override
    public void setStringResult(StringResult result) {
        if (result == null || result.isEmpty()) return;
        // Text that convertUtcToDate cannot read gives null and leaves the field unchanged.
        Date date = RFUtils.convertUtcToDate(result.getResult());
        if (date != null) setDate(date);
    }

    @Override
    protected void resetFieldContent() {
        // Clears both the kept date and the shown text.
        setDate(null);
    }

    @Override
    protected void applyStyles() {
        super.applyStyles();
        int color = RFUtils.getColor(mElementModel.getStyle().getFontColor());
        mTitle.setTextColor(color);
        mEditText.setTextColor(color);
    }
}
