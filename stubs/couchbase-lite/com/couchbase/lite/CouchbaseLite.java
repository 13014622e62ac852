// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import android.content.Context;

import java.io.File;

/** Library initialisation: remembers the application's files folder, where databases live. */
public final class CouchbaseLite {
    private static volatile File filesDir;

    private CouchbaseLite() { }

    public static void init(Context context) {
        if (context == null) throw new IllegalArgumentException("context cannot be null");
        File dir = context.getFilesDir();
        if (dir == null) throw new IllegalStateException("context has no files folder");
        filesDir = dir;
    }

    /** Default database folder; init(Context) must have run. */
    static File defaultDirectory() {
        File dir = filesDir;
        if (dir == null) {
            throw new IllegalStateException("Must call CouchbaseLite.init(Context) before using the library");
        }
        return dir;
    }
}
