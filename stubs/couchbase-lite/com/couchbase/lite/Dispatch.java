// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: where change listeners are called.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listeners without an executor are called on the Android main thread, as the library does on
 * Android (under Robolectric: when the main looper runs). Off Android (no main looper), or with the
 * system property {@code couchbase.standin.backgroundListeners=true}, they run in order on one
 * background thread.
 */
final class Dispatch {
    private Dispatch() { }

    private static final ExecutorService FALLBACK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CouchbaseLite-listeners");
        t.setDaemon(true);
        return t;
    });

    /** Background work of the library itself (live query runs). */
    static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CouchbaseLite-queries");
        t.setDaemon(true);
        return t;
    });

    static void post(Runnable r) {
        Looper main = null;
        try {
            if (!Boolean.getBoolean("couchbase.standin.backgroundListeners")) main = Looper.getMainLooper();
        } catch (Throwable ignored) {
            // not on Android
        }
        if (main != null) {
            new Handler(main).post(r);
        } else {
            FALLBACK.execute(r);
        }
    }
}
