// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** A document being written: new, or a copy of a saved one (Document.toMutable()). */
public final class MutableDocument extends Document {
    private static final SecureRandom RANDOM = new SecureRandom();

    public MutableDocument(String id, Map<String, Object> data) {
        super(id != null ? id : newId(), normalized(data));
    }

    public MutableDocument(Map<String, Object> data) {
        this(null, data);
    }

    /** Replaces all properties. */
    public MutableDocument setData(Map<String, Object> data) {
        body = normalized(data);
        return this;
    }

    /** Sets (or with null: sets to null) a blob property. */
    public MutableDocument setBlob(String key, Blob value) {
        if (key == null) throw new IllegalArgumentException("key cannot be null");
        body.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, Object> normalized(Map<String, Object> data) {
        return data == null ? new LinkedHashMap<>() : (LinkedHashMap<String, Object>) Values.normalize(data);
    }

    private static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return "-" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
