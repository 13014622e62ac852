/*
 * Shows the bitmap held in the static bmp field behind a drawing view and lets the user annotate
 * it. The pen button switches whether the view takes input and whether the color slider is shown,
 * and a slider change sets the annotation color. Save finishes with result code 15 and IsCancelled
 * false. Cancel, back and the back button all go through discardActivity, which finishes with
 * RESULT_CANCELED and IsCancelled true.
 */
package com.torrivo.lavasa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torrivo.lavasa.Views.RFDrawView;
import com.torrivo.lavasa.Views.colorSeekbar.ColorSeekBar;

import java.io.File;

@Deprecated
public class RFImagePaintActivity extends RFFBaseActivity implements View.OnClickListener, RFDrawView.OnDrawingCanvas {

    RFDrawView Imagepreview;
    ColorSeekBar colorSlider;
    Context mcontext;
    /**
     * Read once in initializeViews, so it has to be assigned before the activity is created for
     * the image to appear; being static, it outlives the activity.
     */
    public static Bitmap bmp;
    private boolean paintEnabled = false;
    /**
     * Set by drawing() and never cleared here; when true, leaving asks for confirmation first.
     */
    private boolean isPaintHappened = false;
    private ImageView ivBack;
    private ImageView ivPen;
    private TextView annotateBtnSave;
    private TextView annotateBtnCancel;
    private ImageView imageResetRL;
    private RelativeLayout hintLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfimage_paint);
        mcontext = this;
        initializeViews();
        showHintForFirstTime();


    }

    /**
     * Uses a "prefs" directory under the app files directory as a first-run marker. When that
     * directory is missing, it is created and the hint overlay is shown until tapped. Once the
     * directory exists, the hint stays hidden.
     */
    private void showHintForFirstTime() {
        File file = new File(getFilesDir(), "prefs");
        if (!file.exists()) {
            file.mkdir();
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintLayout.setVisibility(View.GONE);
                }
            });

        } else {
            hintLayout.setVisibility(View.GONE);
        }

    }

    private void initializeViews() {
        getIntent().getExtras();

        Imagepreview = (RFDrawView) findViewById(R.id.imagepreview);
        annotateBtnCancel = (TextView) findViewById(R.id.annotate_btn_cancel);
        annotateBtnSave = (TextView) findViewById(R.id.annotate_btn_save);
        imageResetRL = (ImageView) findViewById(R.id.refresh_iv);
        ivBack = (ImageView) findViewById(R.id.back_button);
        ivPen = findViewById(R.id.iv_pen_paint);
        hintLayout = (RelativeLayout) findViewById(R.id.rl_for_first_time);
        annotateBtnCancel.setOnClickListener(this);
        annotateBtnSave.setOnClickListener(this);
        imageResetRL.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPen.setOnClickListener(this);

        // The bitmap becomes the drawing view's background. The view starts disabled, so touches
        // draw nothing until the pen button enables it.
        BitmapDrawable mdr = new BitmapDrawable(getResources(), bmp);
        Imagepreview.setBackground(mdr);
        Imagepreview.setEnabled(false);

        colorSlider = (ColorSeekBar) findViewById(R.id.colorSlider);
        colorSlider.setMaxPosition(10);
        colorSlider.setColorSeeds(R.array.material_colors);
        colorSlider.setShowAlphaBar(false);
        colorSlider.setBarMargin(10);
        colorSlider.setBarHeight(5);
        colorSlider.setThumbHeight(30);
        colorSlider.setBarMargin(10);

        // Only the first slider value is used, as the color; this activity is passed along as the
        // RFDrawView.OnDrawingCanvas whose drawing() records that painting happened.
        colorSlider
                .setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int i, int i1, int i2) {
                        Imagepreview.setAnnotationColor(i, RFImagePaintActivity.this);
                    }

                });

    }

    public void eraserClick(View view) {

        Imagepreview.reset();
        Imagepreview.eraser();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save puts its result on a new intent, while the cancel paths reuse the launching intent.
        if (id == R.id.annotate_btn_save) {
            Imagepreview.setDrawingCacheEnabled(true);

            Intent intent = new Intent();
            intent.putExtra("IsCancelled", false);
            setResult(15, intent);
            finish();

        } else if (id == R.id.annotate_btn_cancel) {
            discardActivity();

        } else if (id == R.id.iv_pen_paint) {
            // Enabling switches to the red pen icon, enables the drawing view and shows the
            // slider; disabling reverses all three.
            if (paintEnabled) {
                paintEnabled = false;
                ivPen.setImageResource(R.drawable.pencil_simple_line_icons);
                Imagepreview.setEnabled(false);
                colorSlider.setVisibility(View.GONE);
            } else {
                paintEnabled = true;
                ivPen.setImageResource(R.drawable.ic_pen_red);
                Imagepreview.setEnabled(true);
                colorSlider.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.back_button) {
            discardActivity();
        }
    }

    @Override
    public void onBackPressed() {
        discardActivity();
    }

    /**
     * Checks in order. A visible hint is only hidden and the activity stays open. After any
     * drawing, a non-cancelable dialog asks before finishing. Otherwise the activity finishes at
     * once.
     */
    private void discardActivity() {
        if (hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        } else if (isPaintHappened) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Do you want to discard changes?").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = getIntent();
                    intent.putExtra("IsCancelled", true);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            Intent intent = getIntent();
            intent.putExtra("IsCancelled", true);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }


    @Override
    public void drawing() {
        isPaintHappened = true;

    }

    /**
     * Sizes the drawing view to fit the screen while keeping the image's aspect ratio, using the
     * smaller of the height and width scale factors.
     */
    private void strech(BitmapDrawable resource) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        float imagewidth = resource.getBitmap().getWidth();
        float imageheight = resource.getBitmap().getHeight();

        float h = height / imageheight;
        float w = width / imagewidth;
        float t;

        // Example: a 1080x1920 screen and a 540x1280 image give h = 1920/1280 = 1.5 and w =
        // 1080/540 = 2, so t = 1.5 and the view becomes 810x1920.
        if (h < w)
            t = h;
        else
            t = w;

        int tw = (int) (imagewidth * t);
        int th = (int) (imageheight * t);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                tw, th);
        Imagepreview.setLayoutParams(layoutParams);

    }
}
