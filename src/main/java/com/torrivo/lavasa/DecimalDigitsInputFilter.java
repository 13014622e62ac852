/*
 * Limits a text field to an optional minus sign, whole digits and an optional fraction by matching
 * the text each edit would produce.
 */
package com.torrivo.lavasa;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets through only decimal text with at most digitsBeforeZero digits before the point and
 * digitsAfterZero after it.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        String after = digitsAfterZero > 0 ? "(\\.[0-9]{0," + digitsAfterZero + "})?" : "";
        mPattern = Pattern.compile("-?[0-9]{0," + digitsBeforeZero + "}" + after);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit and an empty string drops it, so with limits 3 and 2,
        // typing 4 at the end of 12.34 is refused.
        return mPattern.matcher(result).matches() ? null : "";
    }
}
