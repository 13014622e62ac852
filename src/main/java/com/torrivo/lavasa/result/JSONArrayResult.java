/*
 * Wraps a JSON array as a form element result. It counts as empty when it has zero length, and
 * equality compares its contents structurally.
 */
package com.torrivo.lavasa.result;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.torrivo.lavasa.Models.RFResult;

import org.json.JSONArray;

public final class JSONArrayResult extends RFResult {

    private final JSONArray result;

    public JSONArrayResult(JSONArray result) {
        this.result = result;
    }


    @Override
    public JSONArray getResult() {
        return result;
    }

    @Override
    public boolean isEmpty() {
        return (result.length() <= 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JSONArrayResult)) {
            return false;
        }

        JSONArray other = ((JSONArrayResult) obj).getResult();
        // When either array is null, the two are equal only if both are null.
        if (other == null || getResult() == null) {
            return other == getResult();
        }

        String json1 = other.toString();
        String json2 = (getResult()).toString();

        // Reparsing both strings with Gson compares the parsed trees. Key order inside objects
        // does not matter but element order does, so [{"a":1,"b":2}] equals [{"b":2,"a":1}].
        Gson gson = new Gson();

        return (gson.fromJson(json1, JsonElement.class).equals(gson.fromJson(json2, JsonElement.class)));
    }
}
