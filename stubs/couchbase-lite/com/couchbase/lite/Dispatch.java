// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: where change listeners are called.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Change listeners are called on the Android main thread, as the library does on
 * Android (under Robolectric: when the main looper runs).
 */
final class Dispatch {
    private Dispatch() { }

    /** Background work of the library itself (live query runs). */
    static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CouchbaseLite-queries");
        t.setDaemon(true);
        return t;
    });

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
