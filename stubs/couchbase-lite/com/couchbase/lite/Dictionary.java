// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Read-only view of a dictionary value (a nested JSON object) of a document or a query result. */
public class Dictionary {
    final Map<String, Object> map;

    Dictionary(Map<String, Object> map) {
        this.map = map;
    }

    public boolean contains(String key) { return map.containsKey(key); }

    public List<String> getKeys() { return new ArrayList<>(map.keySet()); }

    public Blob getBlob(String key) {
        Object v = map.get(key);
        return v instanceof Blob ? (Blob) v : null;
    }

    /** Copy as HashMap (nested dictionaries HashMap, arrays ArrayList, blobs Blob). */
    public Map<String, Object> toMap() { return Values.toPlainMap(map); }
}
