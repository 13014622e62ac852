/*
 * Time field built like the date field: a title, a read-only box and an error slot, with a time
 * dialog opened on tap when the style allows editing. The picked moment is kept in mTime and shown
 * through mTimeFormat. getData turns it into text through RFUtils.convertTimestampToUTC, and
 * setData parses text back with RFUtils.convertUtcToDate. The format is chosen before init, which
 * may already show a default, and also decides whether the dialog uses a 24-hour clock.
 */
package com.torrivo.lavasa.Views;

import android.app.TimePickerDialog;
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
 * Time element ("time"): picked in a time dialog, shown as "hh:mm a" or, when the data's "format"
 * says so, "HH:mm". Its value is today's date at that time as UTC ISO 8601 text
 * (RFUtils.convertTimestampToUTC), like a row of the dynamic time field.
 */
public class RFTimePicker extends RFBaseElement implements RFTypeString {

    private static final String DEFAULT_TIME_FORMAT = "hh:mm a";
    /**
     * Set after the base constructor has stored the context, so it is this element's controller.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final Context mContext;
    private final RFElementModel mElementModel;
    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mEditText;
    private final TextInputLayout mTextLayout;
    private final SimpleDateFormat mTimeFormat;
    private Date mTime;

    public RFTimePicker(Context context, RFElementModel model) {
        super(context, model);
        mContext = context;
        mElementModel = model;
        mParent = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null);
        mTitle = mParent.findViewById(R.id.tvTimePickerTitle);
        mEditText = mParent.findViewById(R.id.etTimePicker);
        mTextLayout = mParent.findViewById(R.id.tilTimePicker);
        JSONObject data = model.getJsonObjectData();
        // A "format" outside RFConstants.TIME_FORMATS, or missing data, falls back to "hh:mm a".
        String format = data != null ? data.optString("format", DEFAULT_TIME_FORMAT) : DEFAULT_TIME_FORMAT;
        if (!Arrays.asList(RFConstants.TIME_FORMATS).contains(format)) format = DEFAULT_TIME_FORMAT;
        mTimeFormat = new SimpleDateFormat(format, Locale.getDefault());
        init();
    }

    private void init() {
        String name = mElementModel.getName();
        mTitle.setText(mElementModel.getValidation().isRequired() ? RFUtils.getFormattedTitle(name) : name);
        mEditText.setHint(mContext.getString(R.string.dynamic_field_pick_hint, name.toLowerCase()));
        // No focus, cursor or long press: a tap opens the dialog, not a keyboard.
        mEditText.setFocusable(false);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        // A field that is not editable gets no click listener, so its time cannot be picked.
        if (mElementModel.getStyle().isEditability()) {
            mEditText.setOnClickListener(v -> {
                RFUtils.hideKeyboard(mContext);
                mListener.onBeginEditing(this);
                Calendar calendar = Calendar.getInstance();
                // The dialog starts at the time already picked, else at the current time.
                if (mTime != null) calendar.setTime(mTime);
                // The dialog uses a 24-hour clock only when the pattern starts with HH, e.g.
                // "HH:mm"; "hh:mm a" gives a 12-hour dialog.
                new TimePickerDialog(mContext, (view, hour, minute) -> {
                    Calendar picked = Calendar.getInstance();
                    // Calendar.getInstance keeps today's date and only hour and minute are taken,
                    // with seconds and milliseconds zeroed: picking 14:05 stores today at
                    // 14:05:00.000 local time and shows "02:05 PM" in the default format.
                    picked.set(Calendar.HOUR_OF_DAY, hour);
                    picked.set(Calendar.MINUTE, minute);
                    picked.set(Calendar.SECOND, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    setTime(picked.getTime());
                    mListener.onChange(this, getData());
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        mTimeFormat.toPattern().startsWith("HH")).show();
            });
        }
        // A default applies only to an editable field with no value, and is reported explicitly
        // because setTime fires no change.
        if (mElementModel.getValue() == null && mElementModel.getStyle().isEditability() && mElementModel.getDefaultValue() != null) {
            setData(mElementModel.getDefaultValue());
            mListener.onChange(this, getData());
        }
        // Runs after any default is shown; setUp re-sets the model value only if it is the object
        // seen at construction.
        setUp(mParent);
    }

    private void setTime(Date time) {
        mTime = time;
        // Null clears both the kept time and the text.
        mEditText.setText(time == null ? null : mTimeFormat.format(time));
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
        return mTime == null ? null : new StringResult(RFUtils.convertTimestampToUTC(mTime.getTime()));
    }

    @Override
    public void setStringResult(StringResult result) {
        if (result == null || result.isEmpty()) return;
        // Text that cannot be read gives null and leaves the field as it was; a read value keeps
        // its own date, though only the time is shown.
        Date time = RFUtils.convertUtcToDate(result.getResult());
        if (time != null) setTime(time);
    }

    @Override
    protected void resetFieldContent() {
        setTime(null);
    }

    @Override
    protected void applyStyles() {
        super.applyStyles();
        int color = RFUtils.getColor(mElementModel.getStyle().getFontColor());
        mTitle.setTextColor(color);
        mEditText.setTextColor(color);
    }
}
