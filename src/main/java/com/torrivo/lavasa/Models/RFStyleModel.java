package com.torrivo.lavasa.Models;

import org.json.JSONObject;

/**
 * Colours ("#RRGGBB" or "(r,g,b)") and editability of a form part, from the definition's "style".
 */
public class RFStyleModel {

    private boolean editability = true;
    private String fontColor;
    private String backgroundColor;
    private String tintColor;

    /**
     * Fields start editable, in dark text on white, tinted with the accent colour.
     */
    public void setDefaultFieldStyleProperties(RFElementModel element) {
        editability = true;
        fontColor = "(33,33,33)";
        backgroundColor = "(255,255,255)";
        tintColor = "(46,139,87)";
    }

    /**
     * Reads "editability", "fontColor", "backgroundColor" and "tintColor"; missing keys keep the
     * current values.
     */
    public void read(JSONObject style) {
        if (style == null) return;
        editability = style.optBoolean("editability", editability);
        fontColor = style.optString("fontColor", fontColor);
        backgroundColor = style.optString("backgroundColor", backgroundColor);
        tintColor = style.optString("tintColor", tintColor);
    }

    public boolean isEditability() {
        return editability;
    }

    public void setEditability(boolean editability) {
        this.editability = editability;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    /**
     * A separate copy, so one field's changes do not reach another.
     */
    public RFStyleModel copy() {
        RFStyleModel copy = new RFStyleModel();
        copy.editability = editability;
        copy.fontColor = fontColor;
        copy.backgroundColor = backgroundColor;
        copy.tintColor = tintColor;
        return copy;
    }
}
