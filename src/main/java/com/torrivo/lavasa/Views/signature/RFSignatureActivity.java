/*
 * Lets the user draw a signature on a GestureOverlayView, optionally on top of an image loaded
 * from a file path or Base64 string, and saves it as a PNG whose path is reported through the
 * static SignatureCallback before the screen finishes. On Save, storage and fine-location
 * permissions and the device location setting pick the path: getLocation stamps the current date
 * and time plus coordinates, saveSignatureWithOutLocation stamps the date and time plus a
 * "Location is Disabled" note, and both end in getFilePath. SignatureViewModel keeps isDrawn and
 * the last snapshot across recreation, and init restores that snapshot as the pad background. The
 * callback must be registered with setCallBackListener before the activity starts, or no result is
 * delivered.
 */
package com.torrivo.lavasa.Views.signature;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.torrivo.lavasa.Listeners.SignatureCallback;
import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.rba.ui.dialog.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class RFSignatureActivity extends AppCompatActivity {

    /**
     * Drawing surface; its drawing cache, enabled in init, supplies the bitmap for every save.
     */
    private GestureOverlayView mSignature;
    /**
     * Shown in place of the pad in view-only mode, holding the pad's loaded background.
     */
    private ImageView mSignatureImageView;
    private RFStyleModel rfStyle;
    private TextView mCancel, mSave, mClear;

    /**
     * Static, so it outlives any one activity instance until replaced; every exit path null-checks
     * it before reporting.
     */
    public static SignatureCallback signatureCallback;

    // Request code for resolving the location settings dialog
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1234;

    /**
     * filePath comes from the "signaturePath" extra; when non-null, saving skips the text stamp
     * and getFilePath overwrites that file if it exists. signature64 is set only when the image
     * arrived as Base64.
     */
    private String filePath = null, signature64 = null;
    private RelativeLayout rlSing;
    private SignatureViewModel viewModel;
    /**
     * saveClicked tells onRequestPermissionsResult whether a save is waiting on the permission
     * answer, so the save can go on afterwards.
     */
    private boolean saveClicked = false, locationOffClicked=false;

    // Fused location client
    private FusedLocationProviderClient mLocationClient;
    /**
     * Stays null until a fix arrives; null decides whether the coordinates line is drawn, and
     * whether the denied path draws its note.
     */
    private Location mCurrentLocation;

    /**
     * Call before starting this activity; the listener is kept in a static field.
     */
    public static void setCallBackListener(SignatureCallback callBackListener) {
        signatureCallback = callBackListener;
    }
    /**
     * On creating the layout for the signature UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfsignature);
        // Initializing the ViewModel
        viewModel = ViewModelProviders.of(this).get(SignatureViewModel.class);

        // Both permissions are requested together if either is missing; the answer comes later in
        // onRequestPermissionsResult, where saveClicked is still false, so it only checks GPS
        // settings or shows a toast.
        if (!checkPermissions()) {
            requestPermission();
        } else {
            checkGPS();
        }
        // Runs whatever the permission state is, because the permission request is asynchronous.
        init();
    }

    /*
     * Get the current location using the fused location provider client
     * and draw it on the signature. If no last location is known,
     * a new location update is requested.
     * */

    private void getLocation() {
        // Nothing drawn means nothing to save, so the screen stays open.
        if(!viewModel.isDrawn){
            // Just to make sure in case of viewModel we don't try to save in the same image
            return;
        }
        // If a file path exists or the location permission hasn't been given,
        // just save instead of fetching the location
        if (filePath != null
                || ContextCompat.checkSelfPermission(RFSignatureActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With an existing target file or without fine-location permission, the raw drawing
            // cache is written with no text stamp and the activity closes.
            if (signatureCallback != null) {
                signatureCallback.signatureSaved(getFilePath(mSignature.getDrawingCache()));
            }
            finish();
            return;
        }
        // Shown while location is fetched asynchronously; every branch below dismisses it after
        // drawing.
        final MaterialDialog progressDialog = RFUtils.showProgressDialog(RFSignatureActivity.this);
        //getting fused location provider client
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        //getting last location
        mLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    // getLastLocation can succeed with null when no recent fix is cached, so a
                    // one-off update request with a default LocationRequest is made.
                    if (location == null) {
                        // request for new location if the location failed to load
                        mLocationClient.requestLocationUpdates(LocationRequest.create(),
                                new LocationCallback() {
                                    @Override
                                    public void onLocationResult(LocationResult locationResult) {
                                        // Only the first result is used; the callback removes
                                        // itself so the save happens once.
                                        mCurrentLocation = locationResult.getLastLocation();
                                        // Stop location updates
                                        mLocationClient.removeLocationUpdates(this);
                                        // Draw the location now
                                        drawLocationOnCanvas();
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onLocationAvailability(LocationAvailability
                                                                               locationAvailability) {
                                        // When the provider reports location unavailable, the
                                        // request is dropped and the image is stamped with
                                        // whatever mCurrentLocation holds, which on a first
                                        // attempt is null, so only the date line appears.
                                        if (!locationAvailability.isLocationAvailable()) {
                                            mLocationClient.removeLocationUpdates(this);
                                            // The location is still not available, let's draw
                                            // there is no location
                                            drawLocationOnCanvas();
                                            progressDialog.dismiss();
                                        }
                                    }
                                },
                                Looper.myLooper());
                    } else {
                        // The cached fix is used directly, with no fresh request.
                        mCurrentLocation = location;
                        drawLocationOnCanvas();
                        progressDialog.dismiss();
                    }
                })
                .addOnFailureListener(e -> {
                    // No location could be read, so save with only the date and time line.
                    drawLocationOnCanvas();
                    progressDialog.dismiss();
                });
    }

    /*
     * Just to save the signature, as Permission has not been for location
     * save it with out location
     *
     * */
    private void saveSignatureWithOutLocation() {
        // Same guard as getLocation: an untouched pad saves nothing.
        if(!viewModel.isDrawn){
            // Just to make sure in case of viewModel we don't try to save in the same image
            return;
        }
        // An existing target path is overwritten with the unstamped drawing cache.
        if (filePath != null ) {
            if (signatureCallback != null) {
                signatureCallback.signatureSaved(getFilePath(mSignature.getDrawingCache()));
            }
            finish();
            return;
        }
        final MaterialDialog progressDialog = RFUtils.showProgressDialog(RFSignatureActivity.this);
        // Don't fetch location, just draw the date and time
        drawLocationDeniedOnCanvas();
        progressDialog.dismiss();
    }

    /*
     * This method will be called to draw data on canvas
     * including currentLocation and current , time
     * */
    private void drawLocationOnCanvas() {
        // Text is drawn onto a bitmap built from the pad's drawing cache, which already includes
        // the loaded background image.
        Bitmap signatureBitmap = Bitmap.createBitmap(mSignature.getDrawingCache());
        Canvas canvas = new Canvas(signatureBitmap);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // 30px text drawn from x=0 without wrapping; the date line sits at height-150 and the
        // location line at height-100, so on an 800px-high pad their baselines are 650 and 700.
        textPaint.setTextSize(30);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        // Coordinates print as plain doubles in decimal degrees, latitude first.
        if (mCurrentLocation != null) {
            canvas.drawText("Location: " + mCurrentLocation.getLatitude() + " , "
                    + mCurrentLocation.getLongitude(), 0, canvas.getHeight() - 100, textPaint);
        }

        SimpleDateFormat sdf_date = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        // "hh:mm aa" is a 12-hour clock with an AM/PM marker, so 14:05 prints as "02:05 PM"; both
        // formats use the device locale.
        SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

        Date currentDate = new Date();
        canvas.drawText("Date: " + sdf_date.format(currentDate) + ", Time: " + sdf_time.format(currentDate)
                , 0, canvas.getHeight() - 150, textPaint);
        if (signatureCallback != null) {
            // getFilePath returns null if writing failed, and that null is passed on to the
            // callback.
            signatureCallback.signatureSaved(getFilePath(signatureBitmap));
        }
        finish();

    }
    /*
     * This method will be called to draw data on canvas
     * including a location disabled note and current date, time
     * */
    private void drawLocationDeniedOnCanvas() {

        // Built the same way as drawLocationOnCanvas, with a note in place of coordinates.
        Bitmap signatureBitmap = Bitmap.createBitmap(mSignature.getDrawingCache());
        Canvas canvas = new Canvas(signatureBitmap);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(30);
        textPaint.setTypeface(Typeface.
                create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        // The note is drawn only when no fix is held.
        if (mCurrentLocation == null) {
            canvas.drawText("Location is Disabled", 0, canvas.getHeight() - 100, textPaint);
        }
        Log.d("taggy", "print");
        SimpleDateFormat sdf_date = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

        Date currentDate = new Date();
        canvas.drawText("Date: " + sdf_date.format(currentDate) + ", Time: " + sdf_time.format(currentDate)
                , 0, canvas.getHeight() - 150, textPaint);

        if (signatureCallback != null) {
            signatureCallback.signatureSaved(getFilePath(signatureBitmap));
        }
        finish();

    }

    /*
     *   The main init for the Signature UI
     *
     * */
    private void init() {
        mSignature = findViewById(R.id.signature);
        mSignatureImageView = findViewById(R.id.signature_iv);

        mCancel = findViewById(R.id.signature_cancel);
        mSave = findViewById(R.id.signature_save);
        mClear = findViewById(R.id.signature_clear);

        //Image to sign
        rlSing = findViewById(R.id.rlSing);

        // Lets getDrawingCache return a bitmap of the pad for saving and for onStop snapshots.
        mSignature.setDrawingCacheEnabled(true);
        mSignature.setClickable(false);
        mSignature.setFocusableInTouchMode(false);
        // May be null when no existing image was supplied.
        filePath = getIntent().getStringExtra("signaturePath");
        if (getIntent().hasExtra("signatureStyle")) {
            if (getIntent().getStringExtra("signatureStyle") != null) {
                // The style string is converted into RFStyleModel by RFUtils before setStyles
                // applies it.
                rfStyle = RFUtils.convertToModel(getIntent().getStringExtra("signatureStyle"), RFStyleModel.class);
                setStyles();
            }
        }

        // If the are rotating the signature we going to put the same loaded image here
        if (viewModel.currentImage != null) {
            // Background priority: the snapshot kept in the ViewModel after recreation, then the
            // file, then the Base64 image; each replaces the colour set by setStyles.
            mSignature.setBackground(new BitmapDrawable(getResources(), viewModel.currentImage));
        } else if (filePath != null) {
            // The File Path
            Drawable img = Drawable.createFromPath(filePath);
            mSignature.setBackground(img);
        } else if (getIntent().hasExtra("signature64")) {
            // If the signature came the string way (i.e: Base64 String)
            signature64 = getIntent().getStringExtra("signature64");
            Bitmap bitmap = RFUtils.getImageFromBase64(signature64);
            BitmapDrawable drawableBackground = new BitmapDrawable(getResources(), bitmap);
            mSignature.setBackground(drawableBackground);
        }


        // The intent must carry a non-null "Extra" string; any value other than "true", with case
        // ignored, switches to view-only mode, showing the loaded image and hiding the pad, Cancel
        // and the button bar.
        if (!getIntent().getExtras().getString("Extra").equalsIgnoreCase("true")) {
            mSignatureImageView.setImageDrawable(mSignature.getBackground());
            mSignatureImageView.setVisibility(View.VISIBLE);
            mSignature.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
            findViewById(R.id.imagepaint_button_layout).setVisibility(View.GONE);
        }
        clickListeners();
    }

    /*
     * Set styling for signature pad
     * */
    private void setStyles() {
        // With no style, the pad keeps its layout defaults.
        if (null != rfStyle) {
            int color = RFUtils.getColor(rfStyle.getBackgroundColor());
            rlSing.setBackgroundColor(color);
            // The same background colour goes on both the container and the pad, so the saved
            // bitmap carries it.
            mSignature.setBackgroundColor(color);
            mSignature.setDrawingCacheEnabled(true);
            mSignature.addOnGesturePerformedListener((overlay, gesture) -> {

            });
            mSignature.setUncertainGestureColor(getResources().getColor(R.color.color_black));
            // Stroke colour comes from the style's font colour; strokes the overlay is unsure of
            // draw black.
            mSignature.setGestureColor(RFUtils.getColor(rfStyle.getFontColor()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The snapshot lets init restore the drawing as the background if the activity is
        // recreated.
        if (viewModel.isDrawn) {
            viewModel.currentImage = Bitmap.createBitmap(mSignature.getDrawingCache());
        }
    }

    /*
     * The main clickListeners for the signature Pad
     * */
    private void clickListeners() {

        mSave.setOnClickListener(v -> {
            // The switch always matches, since this listener is set only on mSave.
            if (viewModel.isDrawn) {
                switch (v.getId()) {
                    case R.id.signature_save:
                        saveClicked = true;
                        if (!checkPermissions()) {
                            requestPermission();
                        } else {
                            // With permissions granted but the device location setting off, only
                            // the date and the note are stamped.
                            if (!isLocationEnabled()) {
                                // Don't Fetch location
                                saveSignatureWithOutLocation();
                            } else {
                                getLocation();
                            }
                        }
                        break;
                }
            } else {
                // Now if this file path and base64str was empty and no signature is made,
                // then just call the callback, and return
                if (signature64 == null && filePath == null && signatureCallback != null) {

                    signatureCallback.signatureSaved(null);
                }
                finish();
            }
        });

        mClear.setOnClickListener(v -> {
            Log.d("Testing", "Has Been Opted for clearing");
            mSignatureImageView.setVisibility(View.GONE);
            mSignature.setVisibility(View.VISIBLE);
            mSignature.cancelClearAnimation();
            mSignature.clear(true);
            // After clearing, the pad is reset to white and Save stays disabled until the next
            // touch; setStyles then reapplies the style colour if one exists.
            mSignature.setBackground(new ColorDrawable(Color.WHITE));
            viewModel.isDrawn = false;
            mSave.setEnabled(false);
            setStyles();
            if (checkPermissions()) {
                // Rechecks location settings, so the system prompt can show again before the next
                // save.
                checkGPS();
            }
        });

        mSignature.setOnTouchListener((v, event) -> {
            // Any touch counts as drawing; returning false leaves the event to the overlay so
            // strokes still render.
            viewModel.isDrawn = true;
            mSave.setEnabled(true);
            return false;
        });

        mSignature.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
            @Override
            public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

            }

            @Override
            public void onGesture(GestureOverlayView overlay, MotionEvent event) {

            }

            @Override
            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
                Log.e("KAR", "onGestureEnded");
            }

            @Override
            public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

            }

        });


        mCancel.setOnClickListener(v -> {
            if (signatureCallback != null) {
                // Cancel reports cancellation, not a null path, so callers can tell it apart from
                // an empty save.
                signatureCallback.signatureCancelled();
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    public void getData() {
        // The unstamped snapshot is taken first; getLocation may then report its own saved path
        // and finish, and afterwards this method reports the snapshot's path as well.
        Bitmap bitmap = Bitmap.createBitmap(mSignature.getDrawingCache());
        getLocation();
        if (signatureCallback != null) {
            signatureCallback.signatureSaved(getFilePath(bitmap));
        }
    }

    /**
     * Saves the bitmap as PNG and returns the image file path,
     * or null if writing failed.
     */
    public String getFilePath(Bitmap bmp) {
        File file;
        // An existing file at filePath is overwritten in place; otherwise a new file is created.
        if (filePath != null && new File(filePath).exists()) {
            //updating existing signature
            file = new File(filePath);
        } else {
            //creating new signature
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // App-specific external Pictures folder, so the write here needs no shared-storage
            // access.
            File directoryImg = new File(cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    + File.separator + "signature_images" + File.separator);
            // If the folder cannot be made, the stream open below throws and null is returned.
            directoryImg.mkdirs();
            // A random UUID name keeps new saves from overwriting each other.
            String fileName = UUID.randomUUID().toString() + ".png";
            file = new File(directoryImg, fileName);
        }
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // The quality value of 100 has no effect for PNG, which is lossless; the whole image is
        // encoded in memory before writing.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] bitmapData = bs.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapData);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            // Null tells callers the write failed; the stack trace is the only other trace of the
            // error.
            return null;
        }
        Log.e("KAR", "bitmap path ::" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    // Permission check to write external storage and access fine location
    private boolean checkPermissions() {
        // Both permissions must be granted; one missing counts as not granted, and
        // requestPermission then asks for both.
        return ContextCompat.checkSelfPermission(RFSignatureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(RFSignatureActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Request permission
    private void requestPermission() {
        // Request code 102 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 102);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 102) {
            // Denied during a save: save with the date and the note only. Denied otherwise: toast.
            // Granted: go on with the location save, or just check GPS settings.
            if (!checkPermissions()) {
                if (saveClicked) {
                    // Don't Fetch location
                    saveSignatureWithOutLocation();
                } else {
                    Toast.makeText(this, "Permission needed to save signature ", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (saveClicked) {
                    getLocation();
                } else {
                    checkGPS();
                }
            }
        }
    }

    /**
     * Function to check whether location is enabled on the device.
     */
    public boolean isLocationEnabled() {
        // On KitKat and above, a missing LOCATION_MODE setting is treated as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int mode = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return mode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Older releases store a comma-separated list of allowed providers; empty or null
            // means none.
            String locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Function to show on location turnOff
     */
    public void handleLocationTurnon() {
        // Not cancelable, so the user must choose: Settings opens the system location screen
        // without saving, while Cancel saves with the date and the note.
        new AlertDialog.Builder(this)
                .setMessage("Please enable GPS for location tagging to the signature")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Show location settings when the user acknowledges the alert dialog
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Don't Fetch location
                        saveSignatureWithOutLocation();
                    }
                })
                .setCancelable(false)
                .show();
    }

    void checkGPS() {
        // The current settings are checked against a default LocationRequest; success needs no
        // action, so only failure is handled.
        LocationRequest locationRequest = LocationRequest.create();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        final Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnFailureListener(this, new OnFailureListener() {

            @Override
            public void onFailure(final Exception e) {
                Log.d("GPS_main", "GPS off");
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult()
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Shows the system dialog for turning location on, tagged with
                        // REQUEST_CODE_LOCATION_SETTINGS.
                        resolvable.startResolutionForResult(RFSignatureActivity.this, REQUEST_CODE_LOCATION_SETTINGS);
                    } catch (Exception sendEx) {
                        Log.d("GPS_main", sendEx.getMessage());
                    }
                } else {
                    // Non-resolvable failures are only logged; saving still works through
                    // isLocationEnabled.
                    Log.e("error getting exception", "Error getting last known location3.", e);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the permission granted after going to the settings fire
        if (checkPermissions()) {
            // Returning from another screen, such as system settings, rechecks location settings
            // once permissions are in place.
            checkGPS();
        }
    }
}
