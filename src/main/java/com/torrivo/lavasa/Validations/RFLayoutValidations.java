/*
 * Checks layout values that arrive as text: numbers, alignment words and a padding object whose
 * four side keys must hold numbers. isValidPadding parses the object and runs isValidFloat on each
 * padding value, and every method returns false rather than letting a parse error escape.
 */
package com.torrivo.lavasa.Validations;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is responsible for validations of JSON parameters related to layout
 */
public final class RFLayoutValidations {

    /**
     * Text that parseFloat rejects, such as "12px", throws and gives false, while "12.5" or "-3"
     * give true.
     */
    public static boolean isValidFloat(String data) {
        try {
            Float f = Float.parseFloat(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidAlignment(String alignment) {
        // Lowercasing first makes the match case-insensitive, so "Center" is accepted.
        switch (alignment.toLowerCase()){
            case "top":
            case "bottom":
            case "left":
            case "right":
            case "center":
                return true;

            default:
                return false;

        }
    }

    public static boolean isValidPadding(String data) {
        try {
            boolean isInValidPadding = false;
            // Malformed JSON throws here, and the catch below turns that into false.
            JSONObject jsonPadding = new JSONObject(data);
            JSONArray jsonKeys = jsonPadding.names();
            for (int i = 0; i < jsonKeys.length(); i++) {
                String key = jsonKeys.getString(i);
                int keyValue;
                // Keys are compared lowercased, but the value is later read with the original key,
                // so the lookup still finds it.
                switch (key.toLowerCase()) {
                    case "left_padding":
                        keyValue = 0;
                        break;

                    case "right_padding":
                        keyValue = 1;
                        break;

                    case "top_padding":
                        keyValue = 2;
                        break;

                    case "bottom_padding":
                        keyValue = 3;
                        break;

                    default:
                        // not a padding key, its value is not checked
                        keyValue = -1;
                        break;
                }

                if (keyValue == 0 || keyValue == 1 ||
                        keyValue == 2 || keyValue == 3) {
                    boolean isValueFloat = isValidFloat(jsonPadding.getString(key));
                    if (!isValueFloat)
                        isInValidPadding = true;
                }

                // Stops at the first bad value. For {"top_padding":"x","left_padding":"4"} the
                // result is false, while {"left_padding":"4","color":"red"} gives true because
                // color is skipped.
                if (isInValidPadding)
                    break;
            }

            return !isInValidPadding;
        } catch (Exception e) {
            return false;
        }
    }
}
