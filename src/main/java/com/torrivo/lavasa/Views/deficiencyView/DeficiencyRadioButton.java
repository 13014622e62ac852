/*
 * Compound view that inflates a radio button and a deficiency chip into itself and reports taps by
 * this view's id. A tap on the radio button runs setChecked(true), which checks it and passes the
 * id to the CheckedListener. A tap on the chip passes the id to the DeficiencyListener. The
 * isDeficiency flag must be set before showDeficiency can reveal the chip.
 */
package com.torrivo.lavasa.Views.deficiencyView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;
import com.torrivo.lavasa.R;

public class DeficiencyRadioButton extends LinearLayout implements View.OnClickListener {
    private ConstraintLayout constraintLayout;
    private RadioButton rb;
    private Chip chipDeficiency;
    private boolean isDeficiency;
    private DeficiencyListener mDeficiencyListener;
    public DeficiencyRadioButton(Context context) {
        super(context);
        init();
    }

    public DeficiencyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeficiencyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With attachToRoot true the inflated children go under this LinearLayout and the returned
        // view is this one, so the lookups below search those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_deficiency_rb,this, true);
        constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
        rb  = (RadioButton) view.findViewById(R.id.radioButton);

        chipDeficiency = (Chip) view.findViewById(R.id.chipDeficiency);
        chipDeficiency.setOnClickListener(this);
        // Every tap, even on an already checked button, goes through setChecked so the listener
        // the group installs hears it.
        rb.setOnClickListener(v -> {
            setChecked(true);
        });
    }
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only the radio button follows; the chip keeps its own clickable state.
        rb.setClickable(clickable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }


    @Override
    public void onClick(View v) {
        // Only chip taps act here, and they report this view's id rather than the chip's.
        if (v == chipDeficiency) {
            if (mDeficiencyListener != null) {
                mDeficiencyListener.onDeficiencyClicked(DeficiencyRadioButton.this.getId());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called; the radio button follows the argument while the chip is always
        // enabled, so the deficiency stays tappable on a disabled row.
        rb.setEnabled(enabled);
        chipDeficiency.setEnabled(true);
    }
    public void setTypeFace(Typeface typeFace) {
        rb.setTypeface(typeFace);
        chipDeficiency.setTypeface(typeFace);
    }
    public void setDeficiencyTextTypeFace(Typeface typeFace) {
        chipDeficiency.setTypeface(typeFace);
    }

    public boolean isDeficiency() {
        return isDeficiency;
    }

    public void setDeficiency(boolean deficiency) {
        isDeficiency = deficiency;
    }

    /**
     * Checking calls mCheckedListener with no null check, so a listener must be set first;
     * unchecking is silent, which lets the group clear a button without re-entering its listener.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            rb.setChecked(true);
            mCheckedListener.OnCheckedListener(getId());

        } else {
           rb.setChecked(false);
        }
    }

    public void hideDeficiency() {
        chipDeficiency.setVisibility(GONE);
    }
    public void showDeficiency() {
        // With the flag false nothing changes and the chip keeps its current visibility.
        if (isDeficiency)
            chipDeficiency.setVisibility(VISIBLE);
    }
    public interface DeficiencyListener {
        void onDeficiencyClicked(int id);
    }

    public void setDeficiencyText(String text) {
        chipDeficiency.setText(text);
    }
    public void setDeficiencyListener(DeficiencyListener deficiencyListener) {
        // Registering a listener also makes the chip enabled and clickable.
        chipDeficiency.setEnabled(true);
        chipDeficiency.setClickable(true);
        mDeficiencyListener = deficiencyListener;
    }
    public void setText(CharSequence text) {
        rb.setText(text);
    }
    public void setCheckedListener(CheckedListener checkedListener) {
        mCheckedListener = checkedListener;
    }
    private CheckedListener mCheckedListener;
    /**
     * Package-private, so only classes in this package, such as DeficiencyRadioGroup, can install
     * it.
     */
    interface CheckedListener {
        void OnCheckedListener(int id);
    }

}
