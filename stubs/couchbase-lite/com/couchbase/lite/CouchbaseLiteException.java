// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/**
 * Error of the library. Codes used here: 7 not found, 1 internal/IO, 23 invalid query, 29 bad doc id,
 * 10000 + HTTP status for replication HTTP errors (10401 = unauthorized), 111 connection refused
 * (POSIX), 5000 other network errors.
 */
public final class CouchbaseLiteException extends Exception {
    public static final String DOMAIN = "CouchbaseLite";
    public static final String POSIX_DOMAIN = "POSIXErrorDomain";

    private final String domain;
    private final int code;

    public CouchbaseLiteException(String message, String domain, int code) {
        this(message, null, domain, code);
    }

    CouchbaseLiteException(String message, Throwable cause, String domain, int code) {
        super(message, cause);
        this.domain = domain == null ? DOMAIN : domain;
        this.code = code;
    }

    public int getCode() { return code; }

    @Override
    public String toString() {
        return "CouchbaseLiteException{" + domain + "," + code + ",'" + getMessage() + "'}";
    }
}
