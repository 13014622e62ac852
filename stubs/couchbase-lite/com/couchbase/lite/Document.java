// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;
import java.util.Map;

/** A saved document as read from a Database: its id and an immutable copy of its properties. */
public class Document {
    final String id;
    Map<String, Object> body;

    Document(String id, Map<String, Object> body) {
        this.id = id;
        this.body = body;
    }

    public String getId() { return id; }

    public boolean contains(String key) { return body.containsKey(key); }

    /** Dictionary values come back as Dictionary, arrays as a List copy, numbers as Long/Double. */
    @SuppressWarnings("unchecked")
    public Object getValue(String key) {
        Object v = body.get(key);
        if (v instanceof Map) return new Dictionary((Map<String, Object>) v);
        if (v instanceof List) return Values.toPlain(v);
        return v;
    }

    public Blob getBlob(String key) {
        Object v = body.get(key);
        return v instanceof Blob ? (Blob) v : null;
    }

    @SuppressWarnings("unchecked")
    public Dictionary getDictionary(String key) {
        Object v = body.get(key);
        return v instanceof Map ? new Dictionary((Map<String, Object>) v) : null;
    }

    /** Copy of the properties as a HashMap (nested dictionaries HashMap, arrays ArrayList, blobs Blob). */
    public Map<String, Object> toMap() { return Values.toPlainMap(body); }

    public MutableDocument toMutable() { return new MutableDocument(id, body); }
}
