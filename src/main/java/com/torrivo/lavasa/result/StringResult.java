/*
 * Wraps a string as a form element result that is empty when the string has no characters.
 */
package com.torrivo.lavasa.result;

import com.torrivo.lavasa.Models.RFResult;

import java.util.Objects;

public final class StringResult extends RFResult {

    private final String mResult;

    public StringResult(String  result) {
        mResult = result;
    }

    @Override
    public String getResult() {
        return mResult;
    }

    @Override
    public boolean isEmpty() {
        return mResult.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StringResult)) {
            return false;
        }

        // Objects.equals makes two null strings equal and a null never equal to a non-null string.
        return Objects.equals(((StringResult) obj).getResult(), getResult());
    }
}
