// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: how document values are normalised, copied and written to / read from JSON.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored values are: null, String, Long, Double, Boolean, Blob, LinkedHashMap&lt;String,Object&gt;
 * and ArrayList&lt;Object&gt;. Whole numbers (also whole doubles) are kept as Long, others as Double.
 */
final class Values {
    private Values() { }

    /** Deep, normalised copy of any value a caller may put into a document or an expression. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Blob) return v;
        if (v instanceof Number) return number((Number) v);
        if (v instanceof Map) {
            LinkedHashMap<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Dictionary keys must be strings: " + e.getKey());
                }
                out.put((String) e.getKey(), normalize(e.getValue()));
            }
            return out;
        }
        if (v instanceof Collection) {
            ArrayList<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(normalize(o));
            return out;
        }
        throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
    }

    /** Long as it is; other numbers (Integer, Double from Gson or org.json) as Long when whole, else Double. */
    static Object number(Number n) {
        if (n instanceof Long) return n;
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
    }

    /** Deep copy for toMap(): HashMap / ArrayList, blobs kept as Blob. */
    static Object toPlain(Object v) {
        if (v instanceof Map) {
            HashMap<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            ArrayList<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(toPlain(o));
            return out;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> toPlainMap(Map<String, Object> m) {
        return (HashMap<String, Object>) toPlain(m);
    }

    // ---- JSON ----

    interface BlobSource {
        /** Turns a blob's JSON (without or with "data") into a Blob, or returns null to keep it a dictionary. */
        Blob blob(JSONObject meta) throws JSONException;
    }

    static Object fromJson(Object j, BlobSource blobs) throws JSONException {
        if (j == null || j == JSONObject.NULL) return null;
        if (j instanceof JSONObject) {
            JSONObject o = (JSONObject) j;
            if ("blob".equals(o.optString("@type", null)) && blobs != null) {
                Blob b = blobs.blob(o);
                if (b != null) return b;
            }
            LinkedHashMap<String, Object> out = new LinkedHashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, fromJson(o.get(k), blobs));
            }
            return out;
        }
        if (j instanceof JSONArray) {
            JSONArray a = (JSONArray) j;
            ArrayList<Object> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(fromJson(a.get(i), blobs));
            return out;
        }
        if (j instanceof Number) return number((Number) j);
        return j; // String, Boolean
    }

    /** Stored value to org.json; blobs become their metadata, with base64 "data" when withData. */
    static Object toJson(Object v, boolean withData) throws JSONException {
        if (v == null) return JSONObject.NULL;
        if (v instanceof Blob) return ((Blob) v).toJson(withData);
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.put((String) e.getKey(), toJson(e.getValue(), withData));
            return o;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object o : (List<?>) v) a.put(toJson(o, withData));
            return a;
        }
        return v;
    }

    /** Blob metadata read from a stored document: content lives in the blob folder by digest. */
    static BlobSource fromFolder(final File blobDir) {
        return meta -> {
            String digest = meta.optString("digest", null);
            String data = meta.optString("data", null);
            String type = meta.optString("content_type", null);
            if (data != null) return new Blob(type, java.util.Base64.getDecoder().decode(data));
            if (digest == null) return null;
            File f = new File(blobDir, Blob.fileName(digest));
            return new Blob(type, meta.optLong("length", f.length()), digest, f);
        };
    }
}
