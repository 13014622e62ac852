// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class DocumentChange {
    private final Database database;
    private final String documentID;

    DocumentChange(Database database, String documentID) {
        this.database = database;
        this.documentID = documentID;
    }

    public Database getDatabase() { return database; }

    public String getDocumentID() { return documentID; }

    @Override
    public String toString() { return "DocumentChange{" + documentID + "}"; }
}
