/*
 * Shows a latitude/longitude pair as "lat, lng" text in a field the user cannot type into, and
 * parses that text back into a JSON object with "lat" and "long" keys whenever data is read. The
 * text is filled from a default value, from setLatAndLng, from setJSONResult, or from a single
 * device location fix. Tapping the field starts RFMapActivity with the current coordinates. A text
 * watcher reports every change of that text to the element listener. All writes format numbers
 * with US symbols and up to four decimals, so the same text can be split and parsed again.
 */
package com.torrivo.lavasa.Views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFMapActivity;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RFLocation extends RFBaseElement implements RFTypeJSONObject {
    private final Context mContext;
    private final RFElementEventListener mListener;
    private final RFElementModel mElementModel;
    private final LayoutInflater mInflater;

    private final ConstraintLayout mParent;
    private final TextView mTitle;
    private final TextInputEditText mMaterialEditText;
    private final TextInputLayout mMaterialTextLayout;

    /**
     * Separator between the two numbers in the field text; getLatLngData splits on this same
     * token, so text written in any other form cannot be parsed back.
     */
    private final String LAT_LNG_SEPARATION_TOKEN = ", ";

    public RFLocation(Context context, RFElementModel model) {
        super(context, model);
        this.mContext = context;
        this.mElementModel = model;
        this.mListener = getElementListeners();
        this.mInflater = LayoutInflater.from(context);
        this.mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_location_picker, null);
        this.mTitle = mParent.findViewById(R.id.tvLocationPickerTitle);
        this.mMaterialEditText = mParent.findViewById(R.id.etLocationPicker);
        this.mMaterialTextLayout = mParent.findViewById(R.id.tilLocationPicker);
        init();
        // A device location is requested only when the model has no value (null or empty) and the
        // element is editable; init has already run by now, and setData only writes the field, not
        // the model value.
        if (model.getValue() == null || model.getValue().isEmpty()) {
            if (model.getStyle().isEditability()) {
                setLocationPrefilled();
            }
        }
    }

    private void init() {
        setupTitle();
        mMaterialEditText.setHint("Pick " + mElementModel.getName().toLowerCase());
        // The field is not focusable or long-clickable, so no keyboard or text selection appears;
        // a tap goes to the click listener that opens the map.
        mMaterialEditText.setLongClickable(false);
        mMaterialEditText.setFocusable(false);
        mMaterialEditText.setClickable(true);
        mMaterialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    mMaterialTextLayout.setHint("Latitude, Longitude");
                } else {
                    mMaterialTextLayout.setHint(null);
                }
                // Every text change reaches the listener, including setText calls from the map,
                // the device location and the default value; getData is null here when the text is
                // empty or does not parse.
                mListener.onChange(
                        RFLocation.this,
                        getData());
            }
        });
        mMaterialEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RFMapActivity.class);
                // Both extras are empty strings rather than absent when the field is empty or its
                // text does not parse.
                String lat = "", lng = "";
                if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().isEmpty()) {
                    LatLng latLng = getLatLngData();
                    if (latLng != null) {
                        lat = String.valueOf(latLng.latitude);
                        lng = String.valueOf(latLng.longitude);
                    }
                }
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                // This element is passed to RFMapActivity through a static setter before the
                // activity starts; the intent itself carries only the two coordinate strings.
                RFMapActivity.setRFLocation(RFLocation.this);
                mContext.startActivity(intent);
            }
        });
        // A default applies only when the value is null, not an empty string, and only for
        // editable elements; setData fills the field, which also fires the text watcher.
        if (mElementModel.getValue() == null) {
            if (mElementModel.getStyle().isEditability() && mElementModel.getDefaultValue() != null) {
                setData(mElementModel.getDefaultValue());
                mListener.onChange(this, getData());
            }
        }
        setUp(mParent);
    }

    @Override
    public RFResult getData() {
        return getJSONResult();
    }

    @Override
    protected void setData(RFResult result) {
        if (result == null || result.isEmpty()) return;
        if (result instanceof JSONResult) {
            setJSONResult((JSONResult) result);
        }
    }

    @Override
    public void setError(String error) {
        if (mMaterialTextLayout != null) {
            mMaterialTextLayout.setError(error);
        }
    }

    public void setLatAndLng(String lat, String lng) {
        // Example: lat "12.345678" and lng "77.1" give "12.3457, 77.1"; a part that is not a
        // number becomes an empty string.
        String latLngData = getFormatted(lat) + LAT_LNG_SEPARATION_TOKEN + getFormatted(lng);
        mMaterialEditText.setText(latLngData);
    }

    private LatLng getLatLngData() {
        if (mMaterialEditText.getText() != null && !mMaterialEditText.getText().toString().isEmpty()) {
            // A limit of -1 keeps trailing empty parts, so "12.5, " gives ["12.5", ""], and that
            // empty second part then fails to parse.
            String[] latLngString = mMaterialEditText.getText().toString().split(LAT_LNG_SEPARATION_TOKEN, -1);
            String latString = latLngString[0], lngString = latLngString[1];
            LatLng latLng = null;
            try {
                // Example: "12.3457, 77.1" becomes LatLng(12.3457, 77.1); a non-numeric part is
                // caught and null is returned.
                latLng = new LatLng(Double.parseDouble(latString), Double.parseDouble(lngString));
            } catch (NumberFormatException exc) {
                exc.printStackTrace();
            }
            return latLng;
        }
        return null;
    }

    @Override
    public JSONResult getJSONResult() {
        LatLng latLng = getLatLngData();
        if (latLng == null) return null;
        try {
            // The keys "lat" and "long" must match the ones setJSONResult reads. For example, the
            // text "12.5, 77.1" yields {"lat":12.5,"long":77.1}. Null is returned for empty or
            // unparseable text.
            return new JSONResult(
                    new JSONObject()
                            .put("lat", latLng.latitude)
                            .put("long", latLng.longitude));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setJSONResult(JSONResult result) {
        if (result == null || result.isEmpty()) return;
        try {
            JSONObject jsonObject = result.getResult();
            // getString accepts numbers as well as strings; a missing key throws before setText,
            // so the field keeps its old text.
            String latLngData = getFormatted(jsonObject.getString("lat")) + LAT_LNG_SEPARATION_TOKEN + getFormatted(jsonObject.getString("long"));
            mMaterialEditText.setText(latLngData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        String name = mElementModel.getName();
        mTitle.setText(name);
        RFValidationModel model = mElementModel.getValidation();
        if (model != null) {
            if (model.isRequired()) {
                mTitle.setText(RFUtils.getFormattedTitle(name));
            }
        }
    }

    private void setLocationPrefilled() {
        FusedLocationProviderClient fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(mContext);
        // Returns without requesting updates unless fine or coarse location permission is already
        // granted; permission is never requested here.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted; leave the field empty
            return;
        }
        // Uses a default request and delivers callbacks on the calling thread's looper; the
        // callback removes itself after the first result, so only one fix is written to the field.
        fusedLocationProviderClient.requestLocationUpdates(LocationRequest.create(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                mMaterialEditText.setText(String.format("%s%s%s", getFormatted(location.getLatitude()), LAT_LNG_SEPARATION_TOKEN, getFormatted(location.getLongitude())));
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        }, Looper.myLooper());
    }


    private String getFormatted(Double num) {
        // US symbols keep '.' as the decimal separator, which Double.parseDouble in getLatLngData
        // needs and which cannot clash with the ", " token. "#.####" keeps at most four decimals
        // and drops trailing zeros: 12.30001 gives "12.3".
        return new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US)).format(num);
    }

    private String getFormatted(String val) {
        String formatted = "";
        try {
            // A null or non-numeric input is caught, and an empty string is returned.
            formatted = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.valueOf(val));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    @Override
    protected void resetFieldContent() {
        // A reset does not clear the text; it asks for a new device fix, so without location
        // permission the previous coordinates stay.
        setLocationPrefilled();
    }
}
