/*
 * Shows one image full screen, lets the user draw annotations on it in an edit mode, and sends
 * results to other screens as local broadcasts on "intent_filter_image". The image arrives either
 * as a key into the shared IntentResultSingleton that holds a base64 image, or as a gallery Uri or
 * camera path that LoadImageTask decodes off the main thread. A Uri or path image flagged as new
 * gets the current date, time and device location stamped into it before display. startEdit and
 * finishEdit switch edit mode on and off, and the Close label doubling as Cancel is what
 * onBackPressed reads to tell the two modes apart. Saving compresses the annotated bitmap, stores
 * it in the singleton under key 15 and broadcasts that key.
 */
package com.torrivo.lavasa.Views.imagePicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrivo.lavasa.IntentResultSingleton;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFDialogUtils;
import com.torrivo.lavasa.RFFBaseActivity;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFDrawView;
import com.torrivo.lavasa.Views.colorSeekbar.ColorSeekBar;
import com.torrivo.lavasa.Views.imagePicker.compression.Compressor;
import com.rba.ui.dialog.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RFImagePreviewActivity extends RFFBaseActivity implements RFDrawView.OnDrawingCanvas {

    private static final String TAG = "RFImagePreviewActivity";
    /**
     * Image64 record taken from the singleton in setupView; its base64 string is decoded into
     * image.
     */
    private Image64 data;
    private IntentResultSingleton<Image64> image64;
    /**
     * Index of the image in the sender's list, echoed back in the delete broadcast; stays -1 when
     * the "image_64" path is not taken or "image_pos" is absent.
     */
    private int position = -1;
    private Bitmap image;
    private FusedLocationProviderClient mLocationClient;
    /**
     * Set by the location lookups and read by drawOnCanvas; while it is null the stamp says
     * location is disabled.
     */
    private Location mCurrentLocation;
    /**
     * Kept so onDestroy can unregister the update request if the screen closes before a fix
     * arrives.
     */
    private LocationCallback mLocationCallback;
    /**
     * The date and location stamp is drawn only when this is true.
     */
    private boolean isNewImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        // Read before setupView runs, because the loading path decides from it whether to stamp.
        isNewImage = getIntent().getBooleanExtra("is_new_image", false);
        // Views must be found first, since setupActions and setupView both use them.
        initViews();
        setupActions();
        setupView();
    }

    @Override
    protected void onDestroy() {
        // The callback exists only after LoadImageTask had to request fresh updates, hence the
        // null checks.
        if (mLocationClient != null && mLocationCallback != null) {
            mLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The label reads Cancel only between startEdit and finishEdit, so this branch handles
        // Back during editing: it leaves edit mode and clears the strokes instead of closing the
        // screen.
        if (mIvClose.getText().toString().equals(getString(R.string.mdtp_cancel))) {
            // Unsaved strokes need confirmation first; the discard action clears the flag so a
            // later Back does not ask again.
            if (isUnsaved) {
                RFDialogUtils.showTwoButtonDialog(
                        this,
                        getString(R.string.discard_alert_title),
                        getString(R.string.discard_alert_msg),
                        () -> {
                            isUnsaved = false;
                            mPaintLayout.resetPaintSpace();
                            finishEdit();
                        },
                        getString(R.string.discard),
                        null,
                        getString(R.string.no)
                );
            } else {
                mPaintLayout.resetPaintSpace();
                finishEdit();
            }
            return;
        }
        // Outside edit mode, unsaved changes still ask before the screen closes; the dialog's
        // second button has no action, so choosing it keeps the screen open.
        if (isUnsaved) {
            RFDialogUtils.showTwoButtonDialog(
                    this,
                    getString(R.string.discard_alert_title),
                    getString(R.string.discard_alert_msg),
                    () -> RFImagePreviewActivity.super.onBackPressed(),
                    getString(R.string.discard),
                    null,
                    getString(R.string.no)
            );
        } else {
            super.onBackPressed();
        }
    }

    private ImageView mIvDelete;
    private ImageView mIvEdit;
    private TextView mIvClose;
    private ColorSeekBar mColorPicker;
    private ImageView mIvReset;
    private PaintLayout mPaintLayout;
    private FloatingActionButton fabUploadImage;
    private boolean isUnsaved = false;

    @Override
    public void drawing() {
        // Any stroke marks the image as changed, which the back, reset and discard paths check.
        isUnsaved = true;
    }

    private void initViews() {
        mPaintLayout = findViewById(R.id.image);
        mIvClose = findViewById(R.id.tvClose);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvEdit = findViewById(R.id.iv_edit);
        mColorPicker = findViewById(R.id.colorPicker);
        mIvReset = findViewById(R.id.iv_reset);
        fabUploadImage = findViewById(R.id.fabUploadImage);

        // Drawing stays off until startEdit enables the layout.
        mPaintLayout.setEnabled(false);
        mPaintLayout.setDrawingCacheEnabled(true);
    }

    private void initLocationServices() {
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationRequest mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (!isPermissionProvided()) {
            Toast.makeText(this, "Please enable location services", Toast.LENGTH_SHORT).show();
        } else {
            mLocationClient.getLastLocation().addOnSuccessListener(mCurrentLocation -> {
                this.mCurrentLocation = mCurrentLocation;
                if (isNewImage) {
                    mPaintLayout.setImage(drawOnCanvas(mPaintLayout.getAnnotatedImage()));
                }
            });
        }
    }

    private boolean isPermissionProvided() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void setupView() {
        // "image_64" is an index into the shared singleton, while "imageData" is a gallery Uri or
        // a camera path; with neither extra, no image is set.
        if (getIntent().hasExtra("image_64")) {
            int intExtra = getIntent().getIntExtra("image_64", -1);
            image64 = (IntentResultSingleton<Image64>) IntentResultSingleton.getInstance();
            data = image64.getData(intExtra);
            String filter = getIntent().getStringExtra("image_edit_filter");
            position = getIntent().getIntExtra("image_pos", -1);
            // View mode hides every control that could change, upload or remove the image.
            if (getIntent().getBooleanExtra("is_view_mode", false)) {
                mIvDelete.setVisibility(View.GONE);
                mIvEdit.setVisibility(View.GONE);
                fabUploadImage.setVisibility(View.GONE);
            }
            if (image == null) {
                // The base64 string is decoded once, and destroy is then called on the singleton
                // after its data has been read.
                image = RFUtils.getImageFromBase64(data.getImage64());
                image64.destroy();
            }
            mPaintLayout.setImage(image);
        } else if (getIntent().hasExtra("imageData")) {
            Log.d("RFImagePreviewActivity", "beforeLoad: ");
            evaluateAndSetImage();
            Log.d("RFImagePreviewActivity", "afterLoad: ");
        }
        // A static image can't be deleted; finishEdit checks the same extra so delete does not
        // come back after editing.
        if (getIntent().getBooleanExtra("bun_static_image", false)) mIvDelete.setVisibility(View.GONE);
    }

    private void evaluateAndSetImage() {
        final Intent intent = getIntent();
        // "galleryType" carries a parcelable Uri and "cameraType" a path string under the same
        // "imageData" key; any other type loads nothing.
        if (intent.getStringExtra("requestType").equals("galleryType")) {
            Uri imageUri = intent.getParcelableExtra("imageData");
            RFImagePreviewActivity.LoadImageTask loadImageTask = new RFImagePreviewActivity.LoadImageTask(imageUri);
            loadImageTask.execute();
        } else if (intent.getStringExtra("requestType").equals("cameraType")) {
            String temp = intent.getStringExtra("imageData");
            LoadImageTask loadImageTask = new LoadImageTask(temp);
            loadImageTask.execute();
        }
    }

    private void setupActions() {
        mIvClose.setOnClickListener(view -> onBackPressed());
        mIvDelete.setOnClickListener(view -> deleteImage());
        mIvEdit.setOnClickListener(view -> {
            // The icon's selected state is the toggle: startEdit sets it and finishEdit clears it.
            if (mIvEdit.isSelected()) {
                finishEdit();
            } else {
                startEdit();
            }
        });
        mIvReset.setOnClickListener(view -> resetAnnotations());

        setupColorPicker();
        setupUpload();
    }

    private void setupColorPicker() {
        mColorPicker.setMaxPosition(10);
        mColorPicker.setColorSeeds(R.array.material_colors);
        mColorPicker.setShowAlphaBar(false);
        mColorPicker.setBarMargin(10);
        mColorPicker.setBarHeight(5);
        mColorPicker.setThumbHeight(30);
        mColorPicker.setBarMargin(10);
        // Each chosen color goes straight to the paint layout for the strokes that follow.
        mColorPicker.setOnColorChangeListener((color, index, value) -> mPaintLayout.setAnnotationColor(color));
    }

    private void setupUpload() {
        fabUploadImage.setOnClickListener(view -> {
            // The button is disabled and its listener dropped before saving, so a second tap
            // cannot start a second compression and broadcast.
            fabUploadImage.setEnabled(false);
            fabUploadImage.setOnClickListener(null);
            saveImage();
        });
    }

    private void resetAnnotations() {
        // With no strokes since the last reset or discard there is nothing to clear, so no dialog
        // appears.
        if (isUnsaved) {
            RFDialogUtils.showTwoButtonDialog(
                    this,
                    getString(R.string.reset_annotation_alert_title),
                    getString(R.string.reset_annotation_alert_message),
                    () -> {
                        mPaintLayout.resetPaintSpace();
                        isUnsaved = false;
                    },
                    getString(R.string.reset),
                    null,
                    getString(R.string.cancel)
            );
        }
    }

    private void deleteImage() {
        RFDialogUtils.showTwoButtonDialog(
                this,
                getString(R.string.delete_image),
                getString(R.string.image_deletion_alert_msg),
                () -> {
                    // The receiver learns which entry to remove from "image_pos" alongside the
                    // delete flag.
                    Intent intent = new Intent("intent_filter_image");
                    intent.putExtra("image_should_delete", true);
                    intent.putExtra("image_pos", position);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // Goes through onBackPressed, so delete closes the screen unless unsaved
                    // strokes bring up the discard prompt first.
                    onBackPressed();
                },
                getString(R.string.delete),
                null,
                getString(R.string.no));
    }

    private void startEdit() {
        // Switching the label to Cancel is what makes onBackPressed treat Back as leaving edit
        // mode.
        mIvEdit.setSelected(true);
        mIvClose.setText(getString(R.string.mdtp_cancel));
        mPaintLayout.setEnabled(true);
        mIvReset.setVisibility(View.VISIBLE);
        mColorPicker.setVisibility(View.VISIBLE);
        mIvDelete.setVisibility(View.GONE);
        fabUploadImage.setVisibility(View.GONE);
    }

    private void finishEdit() {
        mIvEdit.setSelected(false);
        mIvClose.setText(getString(R.string.close));
        mPaintLayout.setEnabled(false);
        mIvReset.setVisibility(View.GONE);
        mColorPicker.setVisibility(View.GONE);
        // Delete comes back only for images not marked static.
        if (!getIntent().getBooleanExtra("bun_static_image", false)) mIvDelete.setVisibility(View.VISIBLE);
        fabUploadImage.setVisibility(View.VISIBLE);
        // The color and the bar go back to their starting values, so the next edit begins from the
        // same color.
        mPaintLayout.resetColor();
        mColorPicker.setColorBarPosition(0);
    }

    private void saveImage() {

        // Output is capped at 480 by 640 and encoded as JPEG, so the broadcast image can be
        // smaller than the one on screen.
        final Compressor compressor = new Compressor(this)
                .setMaxWidth(480)
                .setMaxHeight(640)
                .setCompressFormat(Bitmap.CompressFormat.JPEG);

        RFUtils.compressBitmap(mPaintLayout.getAnnotatedImage(), compressor, new RFUtils.CompressionCallback() {
            MaterialDialog progressDialog;

            @Override
            public void onCompressionStart() {
                // The dialog is created here and dismissed in onCompressionComplete, so that
                // callback relies on this one having run first.
                progressDialog = RFUtils.showProgressDialog(RFImagePreviewActivity.this);
            }

            @Override
            public void onCompressionComplete(Pair<String, String> data) {
                progressDialog.dismiss();
                Intent intent = new Intent("intent_filter_image");
                intent.putExtra("requestType", "annotateType");
                IntentResultSingleton<Image64> image64Singleton = (IntentResultSingleton<Image64>) IntentResultSingleton.getInstance();
                // The compressed base64 string is the pair's second element; it goes into the
                // singleton under fixed key 15, and only that key travels in the intent.
                image64Singleton.setData(15, new Image64(data.second, ""));
                intent.putExtra("image_64", 15);
                LocalBroadcastManager.getInstance(RFImagePreviewActivity.this).sendBroadcast(intent);
                isUnsaved = true;
                // Calls finish directly instead of onBackPressed, so no discard prompt appears
                // after a save.
                RFImagePreviewActivity.this.finish();
            }
        });
    }

    // Stamps the current date, time and location onto a copy of the image
    private Bitmap drawOnCanvas(Bitmap imgBitmap) {
        // The copy is ARGB_8888 at the source size; the source is drawn first and the text on top,
        // leaving the input bitmap unchanged.
        Bitmap bmOverlay = Bitmap.createBitmap(imgBitmap.getWidth(), imgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        canvas.drawBitmap(imgBitmap, 0, 0, paint);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Text size scales with width by integer division: a 1080 px wide image gives 1080 / 40 =
        // 27 px text.
        paint.setTextSize(imgBitmap.getWidth() / 40);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));

        SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        // Both formatters use the zone from RFUtils, not the device default; "hh:mm aa" gives
        // 12-hour time with an AM/PM marker, such as 03:05 PM.
        simpledateformat.setTimeZone(TimeZone.getTimeZone(RFUtils.getTimeZoneID(getApplicationContext())));
        SimpleDateFormat hourTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        hourTime.setTimeZone(TimeZone.getTimeZone(RFUtils.getTimeZoneID(getApplicationContext())));

        Date date = new Date();
        // Both lines start at x 0 with baselines 150 and 100 px above the bottom edge; on an image
        // under 150 px tall the date line lands above the top edge and is not visible.
        canvas.drawText(" Date:" + simpledateformat.format(date) + " , time: " + hourTime.format(date), 0, canvas.getHeight() - 150, paint);
        if (mCurrentLocation != null) {
            // Coordinates are written as plain doubles, latitude first.
            String s = mCurrentLocation.getLatitude() + " , " + mCurrentLocation.getLongitude();
            canvas.drawText(" Location:" + s, 0, canvas.getHeight() - 100, paint);
        } else {
            canvas.drawText(" Location is disabled", 0, canvas.getHeight() - 100, paint);
        }

        return bmOverlay;
    }


    /**
     * Decodes a gallery Uri or camera path on a worker thread, then on the main thread fetches a
     * location and stamps new images.
     */
    class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private Uri imageUri = null;
        private String imagePath = null;
        private MaterialDialog progressDialog;

        /**
         * Each task sets exactly one of imageUri and imagePath, depending on the constructor used.
         */
        LoadImageTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        LoadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = RFUtils.showProgressDialog(RFImagePreviewActivity.this);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Reassigns the shared client that onPostExecute and onDestroy use.
            mLocationClient = LocationServices.getFusedLocationProviderClient(RFImagePreviewActivity.this);
            // The Uri is used when present; otherwise the path is decoded.
            if (imageUri != null) {
                return ImageUtils.getBitmap(imageUri, getContentResolver());
            }
            return ImageUtils.getBitmap(imagePath, getContentResolver());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The dialog shown in onPreExecute is closed before any image is placed.
            progressDialog.dismiss();
            if (!isPermissionProvided()) {
                Toast.makeText(RFImagePreviewActivity.this, "Please enable location services", Toast.LENGTH_SHORT).show();
                // Without the permission, only new images are stamped.
                mPaintLayout.setImage(isNewImage ? drawOnCanvas(bitmap) : bitmap);
            } else {
                // The unstamped image shows at once while the location lookup runs.
                mPaintLayout.setImage(bitmap);
                mLocationClient.getLastLocation().addOnSuccessListener(location -> {
                    // With no cached fix, updates are requested, and the callback removes itself
                    // after its first result, so it stamps at most once.
                    if (location == null) {
                        mLocationClient.requestLocationUpdates(LocationRequest.create(),
                                mLocationCallback = new LocationCallback() {
                                    @Override
                                    public void onLocationResult(LocationResult locationResult) {
                                        super.onLocationResult(locationResult);
                                        mCurrentLocation = locationResult.getLastLocation();
                                        if (isNewImage) {
                                            // Stamps the original bitmap, not the one already
                                            // shown, so a later stamp replaces an earlier one
                                            // instead of layering over it.
                                            mPaintLayout.setImage(drawOnCanvas(bitmap));
                                        }
                                        mLocationClient.removeLocationUpdates(this);
                                    }
                                }, Looper.myLooper());
                        // Until a fix arrives, a new image is stamped right away with the
                        // location-disabled line, and the callback replaces it once the fix comes.
                        if (mCurrentLocation == null && isNewImage) {
                            mPaintLayout.setImage(drawOnCanvas(bitmap));
                        }
                    } else {
                        // A cached fix is used directly and no updates are requested.
                        mCurrentLocation = location;
                        if (isNewImage) {
                            mPaintLayout.setImage(drawOnCanvas(bitmap));
                        }
                    }
                }).addOnFailureListener(e -> {
                    // No location could be read, so a new image gets the stamp without one.
                    if (isNewImage) mPaintLayout.setImage(drawOnCanvas(bitmap));
                });
            }
        }
    }
}
