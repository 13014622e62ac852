/*
 * Colour slider view: a rounded bar painted with a gradient through the seed colours, and a round
 * thumb filled with the colour at the current step. A touch, or setColorBarPosition, moves the
 * thumb to a step between 0 and maxPosition and tells the listener. getColor finds the colour by
 * blending the two seeds around that step. Sizes are given in dp and stored in pixels, so size
 * setters ask for a new layout, while seed and step changes only redraw.
 */
package com.torrivo.lavasa.Views.colorSeekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar running through the colour seeds; sliding the thumb picks a colour. The bar is
 * split into maxPosition + 1 steps. The listener gets the colour, the step and the alpha
 * (always 255: no alpha bar is drawn).
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int color, int colorBarPosition, int alpha);
    }

    /**
     * Default seeds, used until setColorSeeds reads a non-empty array.
     */
    private int[] colorSeeds = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE};
    private int maxPosition = 100;
    private int position;
    private float barMargin;
    private float barHeight;
    private float thumbHeight;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barMargin = 5 * density;
        barHeight = 2 * density;
        thumbHeight = 20 * density;
    }

    public void setMaxPosition(int maxPosition) {
        // At least 1, so the divisions by maxPosition in getColor and onDraw never divide by zero.
        this.maxPosition = Math.max(1, maxPosition);
        invalidate();
    }

    /**
     * Seeds from an array resource of colours.
     */
    public void setColorSeeds(int arrayResource) {
        TypedArray array = getResources().obtainTypedArray(arrayResource);
        int[] seeds = new int[array.length()];
        // An entry with no value reads as black.
        for (int i = 0; i < seeds.length; i++) seeds[i] = array.getColor(i, Color.BLACK);
        array.recycle();
        // An empty array keeps the previous seeds.
        if (seeds.length > 0) colorSeeds = seeds;
        invalidate();
    }

    /**
     * This bar draws no alpha bar; only hiding it is asked for.
     */
    public void setShowAlphaBar(boolean show) {
        Logger.i("alpha bar " + (show ? "not available" : "hidden"));
    }

    public void setBarMargin(float dp) {
        barMargin = dp * density;
        requestLayout();
    }

    public void setBarHeight(float dp) {
        barHeight = dp * density;
        requestLayout();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp * density;
        requestLayout();
    }

    public void setColorBarPosition(int position) {
        // Clamped into 0..maxPosition; the listener is told even when the step is unchanged.
        this.position = Math.max(0, Math.min(maxPosition, position));
        invalidate();
        if (listener != null) listener.onColorChangeListener(getColor(), this.position, 255);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at the thumb, blended between the two seeds around it.
     */
    public int getColor() {
        if (colorSeeds.length == 1) return colorSeeds[0];
        // With the six default seeds and maxPosition 100, position 50 gives unit 2.5, so i is 2
        // and t is 0.5, and yellow and green blend to rgb(128, 255, 0).
        float unit = (float) position / maxPosition * (colorSeeds.length - 1);
        // At position == maxPosition, unit equals the last index, so i is held one below it and t
        // becomes 1, giving the last seed exactly.
        int i = Math.min((int) unit, colorSeeds.length - 2);
        float t = unit - i;
        int a = colorSeeds[i], b = colorSeeds[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t), mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The taller of thumb and bar, plus a margin on each side and the padding; with the
        // defaults that is 20 dp + 2 × 5 dp = 30 dp.
        int height = (int) (Math.max(thumbHeight, barHeight) + 2 * barMargin) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private RectF barRect() {
        // The bar is inset by half a thumb at each end, so the thumb circle fits at both extremes.
        float left = getPaddingLeft() + thumbHeight / 2;
        float right = getWidth() - getPaddingRight() - thumbHeight / 2;
        float centre = getHeight() / 2f;
        // Width is kept at least 1 px, so the touch fraction never divides by zero.
        return new RectF(left, centre - barHeight / 2, Math.max(left + 1, right), centre + barHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bar = barRect();
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, barPaint);
        // Thumb x is the step's share of the bar width.
        float x = bar.left + bar.width() * position / maxPosition;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, bar.centerY(), thumbHeight / 2, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        RectF bar = barRect();
        float fraction = (event.getX() - bar.left) / bar.width();
        // Example: a bar starting at 10 px and 200 px wide, touched at x = 110, gives fraction 0.5
        // and step 50 of 100; touches past either end clamp to 0 or maxPosition.
        setColorBarPosition(Math.round(Math.max(0f, Math.min(1f, fraction)) * maxPosition));
        return true;
    }
}
