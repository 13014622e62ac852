/*
 * Finger-drawing surface: each touch from down to up becomes one Stroke, holding its own Path and
 * a Paint made from the colour and eraser mode current at touch-down. onDraw replays every stroke
 * in order, so an eraser stroke clears only what was drawn before it, and later colour changes
 * leave old strokes as they were. The listener hears once per finished stroke.
 */
package com.torrivo.lavasa.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A surface to draw strokes on with a finger, in the chosen colour (or erasing). Drawing happens
 * only while the view is enabled; each stroke is reported to the OnDrawingCanvas given with the
 * colour.
 */
public class RFDrawView extends View {

    public interface OnDrawingCanvas {
        void drawing();
    }

    protected static class Stroke {
        public final Path path = new Path();
        public final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    protected final List<Stroke> strokes = new ArrayList<>();
    private int color = Color.RED;
    private boolean erasing;
    private OnDrawingCanvas drawingListener;
    private Stroke current;

    public RFDrawView(Context context) {
        this(context, null);
    }

    public RFDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The eraser's CLEAR transfer mode is drawn on this view's own software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A context that implements OnDrawingCanvas is the listener until setAnnotationColor gives
        // another.
        if (context instanceof OnDrawingCanvas) drawingListener = (OnDrawingCanvas) context;
    }

    public void setAnnotationColor(int color, OnDrawingCanvas listener) {
        this.color = color;
        // Choosing a colour turns the eraser off.
        this.erasing = false;
        this.drawingListener = listener;
    }

    /**
     * Removes every stroke.
     */
    public void reset() {
        strokes.clear();
        invalidate();
    }

    /**
     * Strokes from now on rub out what was drawn.
     */
    public void eraser() {
        erasing = true;
    }

    protected void setStrokeColor(int color) {
        this.color = color;
        this.erasing = false;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes are 6 dp wide, e.g. 18 px at density 3.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(color);
        // CLEAR removes the pixels under the stroke, so its colour does not show.
        if (erasing) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches and lets them pass on.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.path.moveTo(event.getX(), event.getY());
                // Added at once so the stroke shows while the finger is still moving.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) current.path.lineTo(event.getX(), event.getY());
                // Clearing current ends the stroke; moves before the next down are ignored.
                current = null;
                if (drawingListener != null) drawingListener.drawing();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
