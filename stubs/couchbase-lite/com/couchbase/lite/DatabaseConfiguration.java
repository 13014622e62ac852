// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Database options; only the default (the files folder given to CouchbaseLite.init) is used by the app. */
public final class DatabaseConfiguration {
    public DatabaseConfiguration() { }

    java.io.File directory() { return CouchbaseLite.defaultDirectory(); }
}
