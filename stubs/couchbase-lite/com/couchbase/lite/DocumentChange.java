// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** A change of the watched document; the app only takes it as the signal to read the document again. */
public final class DocumentChange {
    DocumentChange() { }
}
