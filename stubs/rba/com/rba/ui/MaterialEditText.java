// Stand-in for com.rba.ui.MaterialEditText (an outside widget library that no registry serves):
// a plain EditText with the floating-label members the project calls. With the label on, the label
// (or the hint when no label text is set) is drawn small above the text once the field holds text.
package com.rba.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public static final int FLOATING_LABEL_NONE = 0;
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;

    private CharSequence floatingLabelText;
    private int floatingLabel = FLOATING_LABEL_NONE;
    private boolean floatingLabelAnimating;
    private int labelTop;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialEditText(Context context) {
        super(context);
        labelPaint.setTextSize(getTextSize() * 0.75f);
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        invalidate();
    }

    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
        int top = mode == FLOATING_LABEL_NONE ? 0 : (int) labelPaint.getTextSize();
        setPadding(getPaddingLeft(), getPaddingTop() - labelTop + top, getPaddingRight(), getPaddingBottom());
        labelTop = top;
        invalidate();
    }

    public void setFloatingLabelAnimating(boolean animating) {
        floatingLabelAnimating = animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = floatingLabelText != null ? floatingLabelText : getHint();
        if (floatingLabel == FLOATING_LABEL_NONE || label == null || getText() == null || getText().length() == 0) {
            return;
        }
        // Highlight mode colours the label with the text colour while the field has focus.
        int color = floatingLabel == FLOATING_LABEL_HIGHLIGHT && hasFocus()
                ? getCurrentTextColor() : getCurrentHintTextColor();
        labelPaint.setColor(color);
        // While animating, the label fades in with focus; otherwise it is drawn at full strength.
        labelPaint.setAlpha(floatingLabelAnimating && !hasFocus() ? 160 : 255);
        canvas.drawText(label.toString(), getScrollX() + getPaddingLeft(), labelPaint.getTextSize(), labelPaint);
    }
}
