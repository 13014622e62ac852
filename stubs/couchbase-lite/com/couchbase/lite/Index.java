// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** An index definition for Database.createIndex. */
public abstract class Index {
    Index() { }

    abstract DbStore.IndexSpec spec();
}
