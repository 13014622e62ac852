package com.torrivo.lavasa.Constants;

/**
 * Formats a definition may name in a date or time field's data ("format").
 */
public final class RFConstants {

    public static final String[] DATE_FORMATS = {
            "MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MM-dd-yyyy", "dd-MM-yyyy", "yyyy-MM-dd",
            "dd MMM yyyy", "MMM dd, yyyy", "dd.MM.yyyy"
    };

    public static final String[] TIME_FORMATS = {"hh:mm a", "HH:mm"};

    private RFConstants() {
    }
}
