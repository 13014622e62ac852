// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.Collections;
import java.util.List;

/** Ids of the documents saved, deleted or purged (locally or by a replicator) together. */
public final class DatabaseChange {
    private final List<String> documentIDs;

    DatabaseChange(List<String> documentIDs) { this.documentIDs = Collections.unmodifiableList(documentIDs); }

    public List<String> getDocumentIDs() { return documentIDs; }
}
