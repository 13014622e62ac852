/*
 * Renders a form element that collects a variable-length list of dates: a main date field filled
 * from a DatePickerDialog, plus extra rows shown through DateTextAdapter. The add button moves the
 * main field's date into a new row, or appends a blank row when the field is empty. Each row is
 * held twice, as display text in mDynamicData and as a UTC string in utcList, while
 * mActualFieldData holds the main field's text. getJSONArrayResult emits the row UTC strings
 * followed by the main field, and setJSONArrayResult reads that layout back, taking the last entry
 * as the main field.
 */
package com.torrivo.lavasa.Views.dynamicFields.date;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View class for handling Dynamic Date elements
 */

public class RFDynamicDatePicker extends RFBaseElement implements RFTypeJSONArray, DateTextAdapter.OnModificationListener {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Display strings of the added rows in mDateFormat; onDelete and onModification change it at
     * the same position as utcList.
     */
    private final ArrayList<String> mDynamicData;
    /**
     * Taken from the base class during field initialization, which runs after the super
     * constructor; every onChange report in this class goes through it.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout tlDatePicker;
    private final ImageView mAddDynamicDataButton;
    private final RecyclerView mDynamicList;
    private RFElementModel mElementModel;
    private SimpleDateFormat mDateFormat;
    private DateTextAdapter mDateTextAdapter;
    private String mHint;
    private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Built once in init with today's date as its start; it fills only the main field, while rows
     * get a fresh dialog in onModification.
     */
    private DatePickerDialog mDatePicker;
    /**
     * True when the style is not editable; passed to each DateTextAdapter created here and used by
     * setJSONArrayResult to set the add button and focus.
     */
    private boolean isPreview;
    /**
     * Main field text in mDateFormat; null or empty means the main field adds only a placeholder
     * slot in getJSONArrayResult.
     */
    private String mActualFieldData;
    /**
     * UTC strings for the rows, the only row data getJSONArrayResult reads; when a result is
     * loaded, the display text is derived from these.
     */
    private final ArrayList<String> utcList = new ArrayList<>();

    public RFDynamicDatePicker(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDynamicData = new ArrayList<>();
        setElementModel(elementModel);
        JSONObject jsonObject = elementModel.getJsonObjectData();
        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_date_picker_dynamic, null);
        mTitle = mParent.findViewById(R.id.tvDatePickerTitle);
        mMaterialEditText = mParent.findViewById(R.id.etDatePicker);
        tlDatePicker = mParent.findViewById(R.id.tilDatePicker);
        mAddDynamicDataButton = mParent.findViewById(R.id.ivAddDynamicField);
        mDynamicList = mParent.findViewById(R.id.rvDynamicDateTextList);
        // The format comes from the element's "format" key only when it is one of
        // RFConstants.DATE_FORMATS; an unlisted value, a missing key or empty data all fall back
        // to MM/dd/yyyy in the device locale.
        if (jsonObject != null && jsonObject.length() > 0) {
            try {
                String format = jsonObject.getString("format");
                if (Arrays.asList(RFConstants.DATE_FORMATS).contains(format)) {
                    mDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                } else {
                    mDateFormat = new SimpleDateFormat(RFDynamicDatePicker.DEFAULT_DATE_FORMAT, Locale.getDefault());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // default Work
                mDateFormat = new SimpleDateFormat(RFDynamicDatePicker.DEFAULT_DATE_FORMAT, Locale.getDefault());
            }
        } else {
            // default Work
            mDateFormat = new SimpleDateFormat(RFDynamicDatePicker.DEFAULT_DATE_FORMAT, Locale.getDefault());
        }
        // Runs last, once every view and mDateFormat are assigned.
        init();
    }

    private void init() {
        // The field is never typed into; taps open the picker, so selection, long press and the
        // cursor are turned off.
        mMaterialEditText.setFocusable(false);
        mMaterialEditText.setLongClickable(false);
        mMaterialEditText.setTextIsSelectable(false);
        mMaterialEditText.setCursorVisible(false);
        mMaterialEditText.setSingleLine();
        mTitle.setText(mElementModel.getName());
        mHint = mContext.getString(R.string.dynamic_field_pick_hint, mElementModel.getName().toLowerCase());
        mMaterialEditText.setHint(mHint);
        setupTitle();
        // One Calendar is shared by every pick from mDatePicker, so each selection overwrites only
        // year, month and day and keeps the time of day from when init ran.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Text and mActualFieldData get the same formatted string before onChange, so getData
            // already includes the new date.
            mMaterialEditText.setText(mDateFormat.format(myCalendar.getTime()));
            mActualFieldData = mDateFormat.format(myCalendar.getTime());
            mListener.onChange(this, getData());
        };
        mDatePicker = new DatePickerDialog(mContext, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        mAddDynamicDataButton.setOnClickListener(v -> {
            // Rows are capped at 1000; at the cap a dialog is shown and nothing is added.
            if (mDynamicData.size() == 1000) {
                RFDialogUtils.showSingleButtonDialog(mContext, mContext.getString(R.string.dynamic_field_max_limit_title), mContext.getString(R.string.dynamic_field_max_limit_reached_msg), null, mContext.getString(R.string.okay));
            } else {
                // Adapter and layout manager are created lazily on the first add, unless
                // setJSONArrayResult already made them.
                if (mDateTextAdapter == null) {
                    mDateTextAdapter = new DateTextAdapter(isPreview, mHint, mDynamicData, this);
                    mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                    mDynamicList.setAdapter(mDateTextAdapter);
                }
                // A date in the main field becomes a row: its text goes to mDynamicData and is
                // parsed back with mDateFormat, so the UTC string in utcList reflects local
                // midnight of that day, not the pick time.
                if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().isEmpty()) {
                    mDynamicData.add(mMaterialEditText.getText().toString());
                    try {
                        Date date1 = mDateFormat.parse(mMaterialEditText.getText().toString());
                        utcList.add(RFUtils.convertTimestampToUTC(dateToCalendar(date1).getTimeInMillis()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mMaterialEditText.getText().clear();
                    // The picked date now lives in the list, so the main field is empty again
                    mActualFieldData = null;
                } else {
                    // A blank row goes into both lists; getJSONArrayResult leaves it out, since
                    // the main field's slot always follows it.
                    mDynamicData.add("");
                    utcList.add("");
                }
                // The adapter is handed a separate copy of the rows.
                mDateTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mListener.onChange(this, getData());
            }

        });

        // Editable elements open mDatePicker on tap and show the add button; otherwise the field
        // ignores clicks and the add button is hidden.
        if (mElementModel.getStyle().isEditability()) {
            mMaterialEditText.setOnClickListener(v -> {
                RFUtils.hideKeyboard(mContext);
                mDatePicker.show();
            });
            mMaterialEditText.setFocusable(true);
            mAddDynamicDataButton.setVisibility(View.VISIBLE);
            isPreview = false;
        } else {
            mMaterialEditText.setClickable(false);
            mMaterialEditText.setFocusable(false);
            mAddDynamicDataButton.setVisibility(View.GONE);
            isPreview = true;
        }

        setUp(mParent);
    }

    @Override
    public RFResult getData() {
        return this.getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult result) {
        // Null, empty or non-array results are ignored, leaving the current rows as they are.
        if (result != null && !result.isEmpty()) {
            if (result instanceof JSONArrayResult) {
                setJSONArrayResult((JSONArrayResult) result);
            }
        }
    }

    @Override
    public void setError(String error) {
        if (tlDatePicker != null) {
            tlDatePicker.setError(error);
        }
    }

    @Override
    public void onDelete(int position) {
        // The row is removed from both lists at the same index before the adapter is refreshed and
        // the new result reported.
        if (mDynamicData.size() > 0) {
            mDynamicData.remove(position);
            utcList.remove(position);
            mDateTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(this, getData());
        }
    }

    @Override
    public void onModification(int position) {
        RFUtils.hideKeyboard(mContext);
        // Each row edit gets its own dialog starting at today's date, not the row's current value.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mDynamicData.set(position, mDateFormat.format(myCalendar.getTime()));
            // Unlike a row added from the main field, this UTC string comes straight from the
            // picker Calendar, which keeps the current time of day.
            utcList.set(position, RFUtils.convertTimestampToUTC(myCalendar.getTimeInMillis()));
            mDateTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
            mListener.onChange(this, getData());
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray jsonArray = new JSONArray();
        // Works on a copy of utcList so the main field's slot is never stored as a row.
        ArrayList<String> list = (ArrayList<String>) utcList.clone();
        if (mActualFieldData != null && !mActualFieldData.isEmpty()) {
            try {
                Date realTimeDate = mDateFormat.parse(mActualFieldData);
                // The main field is parsed from its text, so the appended value is midnight of the
                // shown day in the device time zone, converted to UTC; a parse failure appends
                // nothing.
                list.add(RFUtils.convertTimestampToUTC(dateToCalendar(realTimeDate).getTimeInMillis()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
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
        // kept. Rows ["A", ""] with an empty main field give list ["A", "", ""] and output ["A",
        // ""]. No rows and an empty main field give list [""] and an empty array.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isEmpty() || (i == list.size() - 1 && jsonArray.length() > 0)) {
                jsonArray.put(list.get(i));
            }
        }
        return new JSONArrayResult(jsonArray);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult result) {
        // Expects the getJSONArrayResult layout: every entry but the last is a row, the last is
        // the main field.
        if (result != null && result.getResult() != null) {
            JSONArray jsonArray = result.getResult();
            utcList.clear();
            mDynamicData.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    if (i == jsonArray.length() - 1) {
                        Date lastDate = RFUtils.convertUtcToDate(jsonArray.getString(i));
                        // A last entry that does not convert to a date leaves the main field
                        // empty.
                        mActualFieldData = lastDate != null ? mDateFormat.format(lastDate) : null;
                    } else {
                        String data = jsonArray.getString(i);
                        // Row entries that do not convert to a date are skipped in both lists, so
                        // loaded rows line up.
                        if (RFUtils.convertUtcToDate(data) != null) {
                            utcList.add(data);
                            mDynamicData.add(mDateFormat.format(RFUtils.convertUtcToDate(data)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On first load the adapter is built with mDynamicData itself; later loads pass a copy
            // to updateList.
            if (mDateTextAdapter == null) {
                mDateTextAdapter = new DateTextAdapter(isPreview, mHint, mDynamicData, this);
                mDynamicList.setLayoutManager(new LinearLayoutManager(mContext));
                mDynamicList.setAdapter(mDateTextAdapter);
                mMaterialEditText.setText(mActualFieldData);
            } else {
                mDateTextAdapter.updateList((ArrayList<String>) mDynamicData.clone());
                mMaterialEditText.setText(mActualFieldData);
            }
            // Add button visibility and focusability are set again from isPreview after each load.
            if (isPreview) {
                mAddDynamicDataButton.setVisibility(View.GONE);
                mMaterialEditText.setFocusable(false);
            } else {
                mAddDynamicDataButton.setVisibility(View.VISIBLE);
                mMaterialEditText.setFocusable(true);
            }
        }
    }

    private void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    /**
     * Wraps a Date in a default-zone Calendar so its epoch millis can go to
     * RFUtils.convertTimestampToUTC.
     */
    private Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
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
