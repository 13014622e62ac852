package com.torrivo.lavasa.Models;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field's "validation": whether it is required, and the script to run when its value changes
 * ({"onValueChange": {"functionName": "function functionName(data, input) {...}"}}). On the form,
 * "additionInput" is the object handed to those scripts as their second argument.
 */
public class RFValidationModel {

    private boolean required;
    private Map<String, String> onValueChange;
    private JSONObject additionInput;

    public void read(JSONObject validation) {
        if (validation == null) return;
        required = validation.optBoolean("required", required);
        JSONObject scripts = validation.optJSONObject("onValueChange");
        if (scripts != null && scripts.length() > 0) {
            onValueChange = new LinkedHashMap<>();
            Iterator<String> keys = scripts.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                onValueChange.put(key, scripts.optString(key));
            }
        }
        if (validation.has("additionInput")) additionInput = validation.optJSONObject("additionInput");
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Map<String, String> getOnValueChange() {
        return onValueChange;
    }

    public JSONObject getAdditionInput() {
        return additionInput;
    }
}
