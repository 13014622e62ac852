/*
 * Provides a form field that collects several times of day. The main text box opens a
 * TimePickerDialog, and the plus button moves its value into a list of extra rows shown by
 * TimeTextAdapter. Each row is kept twice: as display text in mDynamicData and as a UTC timestamp
 * in utcList, and the two lists must stay the same length and order. The adapter calls back into
 * onDelete and onModification with a row index, and each change ends with mListener.onChange
 * carrying getData(). The result is a JSONArray of the row timestamps with the main field's
 * timestamp last, and setJSONArrayResult reads an array back under that same layout.
 */
package com.torrivo.lavasa.Views.dynamicFields.time;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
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
import com.torrivo.lavasa.Constants.RFConstants;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFDialogUtils;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's OnModificationListener, so row deletes and edits arrive in onDelete and
 * onModification.
 */
public class RFDynamicTimePicker extends RFBaseElement implements RFTypeJSONArray, TimeTextAdapter.OnModificationListener {

    /**
     * Used when the element data names no format or one outside RFConstants.TIME_FORMATS;
     * getFormattedDisplayTime compares against this text and builds the output by hand.
     */
    private static final String DEFAULT_TIME_FORMAT = "hh:mm a";
    /**
     * Pattern used only by getDateInUTCFormat; the quoted 'T' and 'Z' are literal text.
     */
    private final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout tlTimePicker;
    private final ImageView mAddDynamicDataButton;
    private final RecyclerView mDynamicList;
    /**
     * Display text of each extra row, index-aligned with utcList; a blank row holds an empty
     * string in both lists.
     */
    private final ArrayList<String> mDynamicData;
    /**
     * UTC timestamp for each extra row, either from RFUtils.convertTimestampToUTC or copied from a
     * stored result.
     */
    private final ArrayList<String> utcList = new ArrayList<>();
    private final RFElementEventListener mListener;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ConstraintLayout mParent;
    private TimePickerDialog mTimePicker;
    private TimeTextAdapter mTimeTextAdapter;
    private RFElementModel mElementModel;
    /**
     * AM/PM suffix written by each twelve-hour call to getFormattedDisplayTime; it holds only the
     * last call's value.
     */
    private String format = "";
    /**
     * Chosen in init; getFormattedDisplayTime handles only "hh:mm a" and "HH:mm" and returns an
     * empty string for any other value.
     */
    private String defaultFormatter;
    private int currentHour;
    private int currentMinute;
    private String mHint;
    /**
     * True when the element is not editable; read when the row adapter is created and when a
     * stored result is applied.
     */
    private boolean isPreview;
    /**
     * Display text of the main field's time; null or empty means getJSONArrayResult gives the main
     * field only an empty last slot.
     */
    private String mActualFieldData;

    public RFDynamicTimePicker(final Context context, final RFElementModel elementModel) {
        super(context, elementModel);
        this.mListener = getElementListeners();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDynamicData = new ArrayList<>();
        // The model must be stored before init, because setupTitle and the hint read
        // mElementModel.
        setElementModel(elementModel);

        // Views are looked up before init runs, since init configures all of them.
        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_time_picker_dynamic, null);
        mTitle = mParent.findViewById(R.id.tvTimePickerTitle);
        mMaterialEditText = mParent.findViewById(R.id.etTimePicker);
        tlTimePicker = mParent.findViewById(R.id.tilTimePicker);
        mAddDynamicDataButton = mParent.findViewById(R.id.ivAddDynamicField);
        mDynamicList = mParent.findViewById(R.id.rvDynamicTimePickerList);

        init(elementModel);
    }

    /**
     * Initialize the time picker field
     *
     * @param elementModel : The RFElementModel
     */
    private void init(final RFElementModel elementModel) {

        //disable the text edit
        mMaterialEditText.setFocusable(false);
        // Clicks still arrive so the box can open the picker, but typing, selection and the cursor
        // are off, so the text only comes from the dialog.
        mMaterialEditText.setClickable(true);
        mMaterialEditText.setLongClickable(false);
        mMaterialEditText.setTextIsSelectable(false);
        mMaterialEditText.setCursorVisible(false);
        mMaterialEditText.setSingleLine();

        setupTitle();

        //set edittext hint
        mHint = mContext.getString(R.string.dynamic_field_pick_hint, mElementModel.getName().toLowerCase());
        mMaterialEditText.setHint(mHint);

        // The dialog opens at the current hour and minute, not at the field's stored value.
        final Calendar mToday = Calendar.getInstance();

        final TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute) -> {
            currentHour = hourOfDay;
            currentMinute = minute;
            mMaterialEditText.setText(getFormattedDisplayTime(hourOfDay, minute));
            // Kept apart from the box text so getJSONArrayResult can append it as the last array
            // element.
            mActualFieldData = getFormattedDisplayTime(hourOfDay, minute);
            mListener.onChange(RFDynamicTimePicker.this, getData());
        };

        // read the time format from the element data, falling back to the default
        JSONObject obj = elementModel.getJsonObjectData();

        // A missing "format" key makes getString throw and falls back to the default; the finally
        // block builds the dialog on both paths, in 24-hour mode only for "HH:mm".
        if (obj != null && obj.length() > 0) {
            try {
                String format = obj.getString("format");
                if (Arrays.asList(RFConstants.TIME_FORMATS).contains(format)) {
                    defaultFormatter = format;
                } else {
                    defaultFormatter = DEFAULT_TIME_FORMAT;
                }
            } catch (JSONException e) {
                defaultFormatter = DEFAULT_TIME_FORMAT;
                e.printStackTrace();
            } finally {
                mTimePicker = new TimePickerDialog(mContext,
                        listener,
                        mToday.get(Calendar.HOUR_OF_DAY),
                        mToday.get(Calendar.MINUTE),
                        defaultFormatter.equals("HH:mm")
                );
            }
        } else {
            defaultFormatter = DEFAULT_TIME_FORMAT;
            mTimePicker = new TimePickerDialog(mContext,
                    listener,
                    mToday.get(Calendar.HOUR_OF_DAY),
                    mToday.get(Calendar.MINUTE),
                    defaultFormatter.equals("HH:mm"));
        }
        //add dynamic field on click of the plus icon
        mAddDynamicDataButton.setOnClickListener(v -> {
            // Rows are capped at 1000; at the cap a dialog is shown and nothing is added.
            if (mDynamicData.size() == 1000) {
                RFDialogUtils.showSingleButtonDialog(mContext,
                        mContext.getString(R.string.dynamic_field_max_limit_title),
                        mContext.getString(R.string.dynamic_field_max_limit_reached_msg), null,
                        mContext.getString(R.string.okay));
            } else {
                // The adapter is created on the first add unless setJSONArrayResult already
                // created it.
                if (mTimeTextAdapter == null) {
                    mTimeTextAdapter = new TimeTextAdapter(isPreview, mHint, mDynamicData, RFDynamicTimePicker.this);
                    mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                    mDynamicList.setAdapter(mTimeTextAdapter);
                }
                // A filled main field becomes the new row and is then cleared, so its time stops
                // being sent as the last element; an empty main field adds a blank row instead.
                // Example: the box shows "09:15 PM", so the row reads "09:15 PM" and its UTC value
                // is today's 21:15 local time.
                if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().isEmpty()) {
                    mDynamicData.add(mMaterialEditText.getText().toString());
                    utcList.add(getUtcTime(getHourMinute(mMaterialEditText.getText().toString())));
                    mMaterialEditText.getText().clear();
                    mActualFieldData = null;
                } else {
                    mDynamicData.add("");
                    utcList.add("");
                }
                // The adapter gets a copy, so later changes to mDynamicData reach it only through
                // updateList.
                mTimeTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mListener.onChange(RFDynamicTimePicker.this, getData());
            }
        });

        // In read-only mode the box gets no click listener and the plus button is hidden.
        if (!mElementModel.getStyle().isEditability()) {
            mMaterialEditText.setFocusable(false);
            mMaterialEditText.setClickable(false);
            mAddDynamicDataButton.setVisibility(View.GONE);
            isPreview = true;
        } else {
            mMaterialEditText.setOnClickListener(v -> {
                RFUtils.hideKeyboard(mContext);
                mTimePicker.show();
            });
            mMaterialEditText.setFocusable(true);
            mAddDynamicDataButton.setVisibility(View.VISIBLE);
            isPreview = false;
        }

        setUp(mParent);
    }

    @NonNull
    private String getUtcTime(Pair<Integer, Integer> hourMinute) {
        // Starts at midnight today in the device's calendar and adds the given hour and minute,
        // then converts to UTC; for example, 14:30 gives today's 14:30 local time as a UTC
        // timestamp.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Clearing hour and minute before adding makes the result the given clock time on today's
        // local date; seconds and milliseconds keep the current instant's values.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.HOUR_OF_DAY, hourMinute.first);
        calendar.add(Calendar.MINUTE, hourMinute.second);
        return RFUtils.convertTimestampToUTC(calendar.getTimeInMillis());
    }

    @NonNull
    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult result) {
        // Null, empty and non-array results are ignored, leaving the current times unchanged.
        if (result == null || result.isEmpty())
            return;

        if (!(result instanceof JSONArrayResult))
            return;

        setJSONArrayResult((JSONArrayResult) result);
    }

    @Override
    public void setError(String error) {
        if (tlTimePicker != null)
            tlTimePicker.setError(error);
    }

    @Override
    public void onDelete(int position) {
        // The index comes from the adapter; both lists lose the same entry so they stay aligned.
        if (mDynamicData.size() > 0) {
            mDynamicData.remove(position);
            utcList.remove(position);
            mTimeTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(RFDynamicTimePicker.this, getData());
        }
    }

    @Override
    public void onModification(int position) {
        RFUtils.hideKeyboard(mContext);
        // Each edit builds its own dialog that starts at the current time, not at the row's
        // existing time.
        final Calendar mToday = Calendar.getInstance();

        final TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute) -> {
            currentHour = hourOfDay;
            currentMinute = minute;
            // Replaces only the chosen row in both lists; the main field is left alone.
            mDynamicData.set(position, getFormattedDisplayTime(hourOfDay, minute));
            utcList.set(position, getUtcTime(new Pair<>(currentHour, currentMinute)));
            mTimeTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            // Inside the lambda, this is still the RFDynamicTimePicker instance.
            mListener.onChange(this, getData());
        };

        TimePickerDialog mTimePicker = new TimePickerDialog(mContext,
                listener,
                mToday.get(Calendar.HOUR_OF_DAY),
                mToday.get(Calendar.MINUTE),
                defaultFormatter.equals("HH:mm")
        );
        mTimePicker.show();
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray dynamicTimes = new JSONArray();
        ArrayList<String> allTimes = (ArrayList<String>) utcList.clone();
        if (mActualFieldData != null && !mActualFieldData.isEmpty()) {
            Pair<Integer, Integer> hourMinute = getHourMinute(mActualFieldData);
            // When the main text can't be parsed nothing is appended, so the last output element
            // is then a row's timestamp.
            if (hourMinute != null) {
                allTimes.add(allTimes.size(), getUtcTime(hourMinute));
            }
        } else {
            // An empty main field still takes the last slot, which is kept when rows come before it.
            try {
                allTimes.add(allTimes.size(), "");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e("Bound Exception", e.getMessage());
            }
        }
        // Empty entries are dropped, except the last slot when something was put before it.
        // Example: utcList ["A", ""] with an empty main field gives ["A", "", ""] and the output
        // ["A", ""]; no rows and an empty main field give an empty array.
        for (int i = 0; i < allTimes.size(); i++) {
            if (!allTimes.get(i).isEmpty() || (i == allTimes.size() - 1 && dynamicTimes.length() > 0)) {
                dynamicTimes.put(allTimes.get(i));
            }
        }
        return new JSONArrayResult(dynamicTimes);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult result) {

        if (result != null && result.getResult() != null) {
            JSONArray eachDynamicTime = result.getResult();
            // Both lists are rebuilt from scratch, so earlier rows are discarded.
            utcList.clear();
            mDynamicData.clear();
            for (int i = 0; i < eachDynamicTime.length(); i++) {
                try {
                    Date date;
                    Calendar dateToCalendar;
                    // The last element belongs to the main field, matching getJSONArrayResult, so
                    // a one-element array fills only the main field. If that element converts to
                    // null, mActualFieldData keeps its previous value.
                    if (i == eachDynamicTime.length() - 1) {
                        date = RFUtils.convertUtcToDate(eachDynamicTime.getString(i));
                        if (date != null) {
                            dateToCalendar = dateToCalendar(date);
                            mActualFieldData = getFormattedDisplayTime(dateToCalendar.get(Calendar.HOUR_OF_DAY), dateToCalendar.get(Calendar.MINUTE));
                        }
                    } else {
                        String dateString = eachDynamicTime.getString(i);
                        date = RFUtils.convertUtcToDate(dateString);
                        // Entries that RFUtils.convertUtcToDate turns into null get no row.
                        if (date != null) {
                            utcList.add(dateString);
                            dateToCalendar = dateToCalendar(date);
                            mDynamicData.add(getFormattedDisplayTime(dateToCalendar.get(Calendar.HOUR_OF_DAY), dateToCalendar.get(Calendar.MINUTE)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Creates the adapter if no row was added yet; otherwise refreshes it with a copy of
            // the rebuilt list.
            if (mTimeTextAdapter == null) {
                mTimeTextAdapter = new TimeTextAdapter(isPreview, mHint, mDynamicData, RFDynamicTimePicker.this);
                mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                mDynamicList.setAdapter(mTimeTextAdapter);
                mMaterialEditText.setText(mActualFieldData);
            } else {
                mTimeTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mMaterialEditText.setText(mActualFieldData);
            }

            // Re-applies the read-only state chosen in init.
            if (isPreview) {
                mAddDynamicDataButton.setVisibility(View.GONE);
                mMaterialEditText.setFocusable(false);
            } else {
                mAddDynamicDataButton.setVisibility(View.VISIBLE);
                mMaterialEditText.setFocusable(true);
            }
        }
    }

    /**
     * @param date {Date} The date to format
     * @return {String} The date formatted in the configured time zone
     */
    public String getDateInUTCFormat(final Date date) {
        // Formats with DATE_FORMAT in the zone given by RFUtils.getTimeZoneID; the trailing Z is
        // quoted text, not that zone's offset.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(RFUtils.getTimeZoneID(mContext)));
        return format.format(date);
    }

    /**
     * Helper method to set the element model
     *
     * @param model {RFElementModel} The modal passed
     */
    private void setElementModel(final RFElementModel model) {
        mElementModel = model;
    }

    /**
     * @param date {Date} The date which needs to be converted to calendar
     * @return (Calendar} The converted calendar from the specified date
     */
    private Calendar dateToCalendar(final Date date) {
        // Calendar.getInstance uses the device's default time zone, so the hour read from it
        // afterwards is local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private String getFormattedDisplayTime(final int hour, final int min) {
        // Twelve-hour examples: hour 0 and minute 5 give "12:05 AM", 12 and 0 give "12:00 PM", 13
        // and 30 give "01:30 PM".
        if (defaultFormatter.equals("hh:mm a")) {
            int pmHour;
            if (hour == 0) {
                pmHour = hour + 12;
                format = "AM";
            } else if (hour == 12) {
                pmHour = hour;
                format = "PM";
            } else if (hour > 12) {
                pmHour = hour - 12;
                format = "PM";
            } else {
                pmHour = hour;
                format = "AM";
            }
            return String.format("%02d:%02d", pmHour, min) + " " + format;
        } else if (defaultFormatter.equals("HH:mm")) {
            return String.format("%02d:%02d", hour, min);
        }
        return "";
    }

    /**
     * @param formattedTime The selected time.
     * @return The hour and minute of the time, or null if it can't be parsed
     */
    private Pair<Integer, Integer> getHourMinute(String formattedTime) {
        // Takes the text before the colon as the hour and the number after it, on the 24-hour
        // clock: an AM or PM suffix is read, so "09:15 PM" gives (21, 15) and "12:05 AM" (0, 5).
        // Returns null when there is no colon or either part isn't a number.
        String[] split = formattedTime.split(":");
        if (split.length > 1) {
            try {
                int hour = Integer.parseInt(split[0]);
                // Only a suffix changes the hour, so "12:00" from the HH:mm format stays 12 while
                // "12:00 AM" becomes 0.
                if (formattedTime.endsWith("AM") || formattedTime.endsWith("PM"))
                    hour = hour % 12 + (formattedTime.endsWith("PM") ? 12 : 0);
                int minute = Integer.parseInt(split[1].split(" ")[0]);
                return new Pair<>(hour, minute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sets the pluralised title, marked as required when validation asks for it
     */
    private void setupTitle() {
        String title;
        // The plural string is appended only when the name doesn't already contain it; for a
        // required field the text from RFUtils.getFormattedTitle replaces the plain title.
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

    /*=======================================
     *  Enums for Time Picker
     * =======================================
     **/
    public enum FormatType {
        TWELVE_HOUR, TWENTY_FOUR_HOUR
    }
}
