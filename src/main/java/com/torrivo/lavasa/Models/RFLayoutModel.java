package com.torrivo.lavasa.Models;

import com.torrivo.lavasa.Validations.RFLayoutValidations;

import org.json.JSONObject;

/**
 * Padding (dp) of a field's view, read from the definition's "layout" object.
 */
public class RFLayoutModel {

    private float leftPadding, rightPadding, topPadding, bottomPadding;

    /**
     * Fields start with the library's padding of 16dp at the sides and 8dp above and below (4dp
     * above a label).
     */
    public void setDefaultFieldLayoutProperties(RFElementModel element) {
        leftPadding = 16;
        rightPadding = 16;
        topPadding = element.getType() != null && element.getType().equals("label") ? 4 : 8;
        bottomPadding = 8;
    }

    /**
     * Takes "padding" ({left_padding, right_padding, top_padding, bottom_padding}) when it passes
     * RFLayoutValidations.
     */
    public void read(JSONObject layout) {
        if (layout == null) return;
        JSONObject padding = layout.optJSONObject("padding");
        if (padding != null && RFLayoutValidations.isValidPadding(padding.toString())) {
            leftPadding = (float) padding.optDouble("left_padding", leftPadding);
            rightPadding = (float) padding.optDouble("right_padding", rightPadding);
            topPadding = (float) padding.optDouble("top_padding", topPadding);
            bottomPadding = (float) padding.optDouble("bottom_padding", bottomPadding);
        }
    }

    public float getLeftPadding() {
        return leftPadding;
    }

    public float getRightPadding() {
        return rightPadding;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public float getBottomPadding() {
        return bottomPadding;
    }
}
