// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.Collections;
import java.util.List;

/** Ids of the documents saved, deleted or purged (locally or by a replicator) together. */
public final class DatabaseChange {
    private final Database database;
    private final List<String> documentIDs;

    DatabaseChange(Database database, List<String> documentIDs) {
        this.database = database;
        this.documentIDs = Collections.unmodifiableList(documentIDs);
    }

    public Database getDatabase() { return database; }

    public List<String> getDocumentIDs() { return documentIDs; }

    @Override
    public String toString() { return "DatabaseChange{" + documentIDs + "}"; }
}
