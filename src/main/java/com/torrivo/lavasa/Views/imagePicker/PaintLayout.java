/*
 * Shows a bitmap scaled and centred in the view with the base drawing view's strokes painted over
 * it, and can render those strokes onto a full-size copy of the bitmap. A single matrix maps
 * picture coordinates to view coordinates and is rebuilt whenever the image or the view size
 * changes. onDraw uses the matrix directly, while getAnnotatedImage uses its inverse, so strokes
 * drawn in view space land on the matching picture pixels.
 */
package com.torrivo.lavasa.Views.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torrivo.lavasa.Views.RFDrawView;

/**
 * A picture with strokes drawn over it. The picture is fitted into the view; the annotated image
 * comes back at the picture's own size.
 */
public class PaintLayout extends RFDrawView {

    private static final int DEFAULT_COLOR = Color.RED;
    private Bitmap image;
    private final Matrix fit = new Matrix();

    public PaintLayout(Context context) {
        super(context);
        setStrokeColor(DEFAULT_COLOR);
    }

    public PaintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStrokeColor(DEFAULT_COLOR);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        updateFit();
        invalidate();
    }

    public void setAnnotationColor(int color) {
        setStrokeColor(color);
    }

    public void resetColor() {
        setStrokeColor(DEFAULT_COLOR);
    }

    /**
     * Removes all strokes, leaving the picture.
     */
    public void resetPaintSpace() {
        reset();
    }

    /**
     * The picture with the strokes, at the picture's size.
     */
    public Bitmap getAnnotatedImage() {
        if (image == null) return null;
        // A mutable copy is drawn on, so the bitmap the view displays is left untouched.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix back = new Matrix();
        // The inverse maps view coordinates back to picture coordinates. For example, a 2000x1000
        // picture in a 1000x1000 view is scaled by 0.5 and shifted down 250, so a stroke at view
        // (500, 500) lands at picture (1000, 500).
        fit.invert(back);
        canvas.concat(back);
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout can give the view its size after setImage has run, so the fit is rebuilt here as
        // well.
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    private void updateFit() {
        fit.reset();
        // Without an image or before layout, the matrix stays identity, so strokes map one to one
        // onto the picture.
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        fit.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first so the strokes drawn by the base view's onDraw appear over
        // it.
        if (image != null) canvas.drawBitmap(image, fit, null);
        super.onDraw(canvas);
    }
}
