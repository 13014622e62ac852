/*
 * Checks incoming form JSON: whether an element type name is known, either built in or added to
 * the register, and whether values are JSON arrays, objects or readable boolean fields. Each check
 * is a static method that turns an exception from a cast or lookup into false, so callers always
 * get a plain boolean.
 */
package com.torrivo.lavasa.Validations;

import com.torrivo.lavasa.ParseAndRender.RFRegister;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is responsible for validations of JSON parameters
 */
public final class RFJsonValidations {

    /**
     * Built-in names up to gps must match exactly, and those from singleSelectionList on ignore
     * case, so "PDF" passes but "Email" does not; the register is asked only when no built-in name
     * matches.
     */
    public static boolean isValidType(String rfType, RFRegister rfRegister) {
        boolean isUnRegisteredType = (rfType.equals("text") || rfType.equals("label") ||
                rfType.equals("textBox") || rfType.equals("email") ||
                rfType.equals("password") || rfType.equals("number") || rfType.equals("phone") ||
                rfType.equals("date") || rfType.equals("time") || rfType.equals("creditCard")
                || rfType.equals("title") || rfType.equals("singleSelection")  ||
                rfType.equals("multiSelection")   || rfType.equals("signature") ||
                rfType.equals("staticImage")   || rfType.equals("imagePicker") ||
                rfType.equals("gps") || rfType.equalsIgnoreCase("singleSelectionList") ||
                rfType.equalsIgnoreCase("multiSelectionList") ||
                rfType.equalsIgnoreCase("deficiency") ||
                rfType.equalsIgnoreCase("userList") ||
                rfType.equalsIgnoreCase("sectionTitle") ||
                rfType.equalsIgnoreCase("url") ||
                rfType.equalsIgnoreCase("pdf")||
                rfType.equalsIgnoreCase("rating")||
                rfType.equalsIgnoreCase("subForm")||
                rfType.equalsIgnoreCase("quiz"));

        return (isUnRegisteredType || rfRegister.checkForRegisteredElement(rfType));
    }

    /**
     * True exactly when the cast to JSONArray does not throw; a JSONObject or String raises
     * ClassCastException, which is caught to give false.
     */
    public static boolean isValidData(Object object) {
        try {
            JSONArray jsonArray = (JSONArray) object;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the getString lookup can throw, since parseBoolean returns false for any other text, so
     * a value of "maybe" still yields true; the result tells whether the key could be read as a
     * string.
     */
    public static boolean isValidBoolean(JSONObject jsonObject, String string) {
        try {
            Boolean b = Boolean.parseBoolean(jsonObject.getString(string));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    /**
     * Same cast test as isValidData, here for JSONObject; isJSONArray below repeats it for
     * JSONArray.
     */
    public static boolean isJSON(Object json) {
        try {
            JSONObject jsonOhj = (JSONObject) json;
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isJSONArray(Object json) {
        try {
            JSONArray jsonOhj = (JSONArray) json;
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
