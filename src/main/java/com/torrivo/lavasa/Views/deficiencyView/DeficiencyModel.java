/*
 * Mutable holder for a JSON response, an inner form JSON object, a string pair and a deficiency
 * flag, each read and written through its own getter and setter with no checks.
 */
package com.torrivo.lavasa.Views.deficiencyView;

import androidx.core.util.Pair;

import org.json.JSONObject;

public class DeficiencyModel {
    private JSONObject response;
    /**
     * Starts false, while the object fields start null until their setters run.
     */
    private boolean isDeficiency = false;
    private JSONObject innerForm;

    public DeficiencyModel() {
    }

    private Pair<String,String> keyValue;

    public Pair<String, String> getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(Pair<String, String> keyValue) {
        this.keyValue = keyValue;
    }

    public boolean isDeficiency() {
        return isDeficiency;
    }

    public void setDeficiency(boolean deficiency) {
        isDeficiency = deficiency;
    }
    public JSONObject getInnerForm() {
        return innerForm;
    }

    public void setInnerForm(JSONObject innerForm) {
        this.innerForm = innerForm;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

}
