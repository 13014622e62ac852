/*
 * Grid of DeficiencyRadioButton children that keeps one checked at a time and lets the last change
 * be undone. addView wires each button's checked listener to report to the group's
 * CheckedChangeListener, uncheck the previous button and record the new id, so
 * setCheckedChangeListener must be called before any button is checked. lastCheckedId holds the
 * current selection and lastUncheckedId the one last cleared, which revert() uses to restore the
 * earlier choice. Children passed to addView(View) that are not DeficiencyRadioButton are not
 * added.
 */
package com.torrivo.lavasa.Views.deficiencyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.Nullable;

import com.torrivo.lavasa.R;

public class DeficiencyRadioGroup extends GridLayout {

    /**
     * -1 means no button; other values are child view ids.
     */
    private int lastCheckedId = -1;
    private int lastUncheckedId = -1;
    /**
     * Pixel defaults, kept as they are when the one-argument constructor skips init.
     */
    private int itemMarginEnd = 70;
    private int itemMarginBottom = 30;

    private CheckedChangeListener mCheckedChangeListener;

    public DeficiencyRadioGroup(Context context) {
        super(context);
    }

    public DeficiencyRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DeficiencyRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DeficiencyRadioGroup,
                    0, 0
            );

            try {
                // getDimension resolves to pixels and the cast drops any fraction.
                itemMarginEnd = (int) a.getDimension(R.styleable.DeficiencyRadioGroup_itemMarginEnd, 70);
                itemMarginBottom = (int) a.getDimension(R.styleable.DeficiencyRadioGroup_itemMarginBottom, 30);
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                a.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so only the children change state.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    @Override
    public void addView(View child) {
        if (child instanceof DeficiencyRadioButton) {
            final DeficiencyRadioButton radioButton = (DeficiencyRadioButton) child;

            radioButton.setCheckedListener(id -> {
                // The listener hears the change before the old button is cleared, so previousId is
                // still the earlier selection: with id 5 checked, tapping id 7 reports (7, button,
                // true, 5), then unchecks 5, leaving lastUncheckedId 5 and lastCheckedId 7.
                // Tapping the checked button again reports it but unchecks nothing.
                mCheckedChangeListener.onCheckedChangeListener(id,radioButton, true, lastCheckedId);
                if (lastCheckedId != id) {
                    uncheckLastChecked();
                }


                lastCheckedId = id;
            });
            // After this call the child's params are GridLayout.LayoutParams, converted if needed,
            // which the casts below rely on.
            super.addView(radioButton);


            if (getOrientation() == HORIZONTAL) {
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) radioButton.getLayoutParams();
                // getChildCount now includes this child; with a column count of 2, children 1 and
                // 2 get itemMarginBottom below, 3 and 4 no vertical margin, and later ones
                // itemMarginBottom above.
                if (getChildCount() <= getColumnCount()) {
                    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, itemMarginBottom);
                } else if (getChildCount() <= getColumnCount() + 2) {
                    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, 0);
                } else {
                    layoutParams.setMargins(layoutParams.leftMargin, itemMarginBottom, layoutParams.rightMargin, 0);
                }
                // Even counts align left and odd counts right, so the first child goes to the
                // right.
                if (getChildCount() % 2 == 0) {
                    layoutParams.columnSpec = spec(UNDEFINED, LEFT);
                } else {
                    layoutParams.columnSpec = spec(UNDEFINED, RIGHT);
                }
                radioButton.setLayoutParams(layoutParams);
            } else {
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) radioButton.getLayoutParams();
                layoutParams.columnSpec = spec(UNDEFINED, FILL);
                radioButton.setLayoutParams(layoutParams);
            }


        }
    }

    public void check(int id) {
        if (lastCheckedId != id) {
            // revert() returns early when nothing is checked, so no button gets checked then.
            if (id != -1) {
                // setChecked(true) fires the group's listener, which notifies, unchecks the old
                // button and stores id, so the assignment below only repeats that.
                DeficiencyRadioButton radioButton = (DeficiencyRadioButton) findViewById(id);
                if (radioButton == null) return;
                radioButton.setChecked(true);
                lastCheckedId = id;
            }
        }
    }

    public void showDeficiency(int id) {
        DeficiencyRadioButton radioButton = (DeficiencyRadioButton) findViewById(id);
        if (radioButton == null) return;
        radioButton.showDeficiency();
    }

    public void hideDeficiency(int id) {
        DeficiencyRadioButton radioButton = (DeficiencyRadioButton) findViewById(id);
        if (radioButton == null) return;
        radioButton.hideDeficiency();
    }

    private void uncheckLastChecked() {
        // When lastCheckedId is -1 this lookup result is not used.
        DeficiencyRadioButton lastCheckedChild = (DeficiencyRadioButton) findViewById(lastCheckedId);
        if (lastCheckedId != -1) {
            lastCheckedChild.setChecked(false);
        }
        // Remember the cleared id, -1 when there was none, so revert() can check it again.
        lastUncheckedId = lastCheckedId;
        lastCheckedId = -1;
    }

    public void setCheckedChangeListener(final CheckedChangeListener checkedChangeListener) {
        mCheckedChangeListener = checkedChangeListener;
    }

    public void revert() {
        int tempId = lastUncheckedId;
        // tempId is read first because uncheckLastChecked overwrites lastUncheckedId. Trace: after
        // checking 5 then 7, revert unchecks 7 and checks 5 again, and the listener reports (5,
        // button, true, -1).
        if (lastCheckedId == -1) return;
        uncheckLastChecked();
        check(tempId);
    }

    public DeficiencyRadioButton get(int id) {
        return (DeficiencyRadioButton) findViewById(id);
    }

    /**
     * -1 when nothing is checked.
     */
    public int getSelectedId() {
        return lastCheckedId;
    }

    public interface CheckedChangeListener {
        /**
         * The first argument is the id just checked; previousId is the selection before it, or -1.
         */
        void onCheckedChangeListener(int lastCheckedId,DeficiencyRadioButton radioButton, boolean isChecked, int previousId);
    }

}
