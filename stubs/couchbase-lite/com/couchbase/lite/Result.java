// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One query row: named columns. Columns whose value is MISSING are left out of toMap(). */
public final class Result {
    private final List<String> names;
    private final List<Object> values;

    Result(List<String> names, List<Object> values) {
        this.names = names;
        this.values = values;
    }

    private Object raw(String key) {
        int i = names.lastIndexOf(key);
        return i < 0 ? Eval.MISSING : values.get(i);
    }

    public String getString(String key) {
        Object v = raw(key);
        return v instanceof String ? (String) v : null;
    }

    /** Booleans as they are, numbers: not zero; anything else false. */
    public boolean getBoolean(String key) {
        Object v = raw(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        return false;
    }

    @SuppressWarnings("unchecked")
    public Dictionary getDictionary(String key) {
        Object v = raw(key);
        return v instanceof Map ? new Dictionary((Map<String, Object>) v) : null;
    }

    /** Columns as a HashMap (dictionaries HashMap, arrays ArrayList, numbers Long/Double, blobs Blob). */
    public Map<String, Object> toMap() {
        HashMap<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            if (v != Eval.MISSING) out.put(names.get(i), Values.toPlain(v));
        }
        return out;
    }
}
