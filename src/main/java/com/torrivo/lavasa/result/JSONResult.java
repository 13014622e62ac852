/*
 * Wraps a JSON object as a form element result. It is empty when null or without keys, and two
 * results are equal when their objects parse to the same Gson tree.
 */
package com.torrivo.lavasa.result;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.torrivo.lavasa.Models.RFResult;

import org.json.JSONObject;

public final class JSONResult extends RFResult {

    private final JSONObject mResult;

    public JSONResult(JSONObject result) {
        mResult = result;
    }

    @Override
    public JSONObject getResult() {
        return mResult;
    }

    @Override
    public boolean isEmpty() {
        // An iterator from keys() with no first element means the object has no members, as in {}.
        if (mResult == null || !mResult.keys().hasNext()) return true;
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JSONResult)) {
            return false;
        }

        JSONObject other = ((JSONResult) obj).getResult();
        if (other == null || getResult() == null) {
            return other == getResult();
        }

        String json1 = other.toString();
        String json2 = (getResult()).toString();

        // Comparing Gson trees ignores key order, so {"a":1,"b":2} equals {"b":2,"a":1}, which a
        // plain string comparison would not allow.
        Gson gson = new Gson();

        return (gson.fromJson(json1, JsonElement.class).equals(gson.fromJson(json2, JsonElement.class)));
    }
}
