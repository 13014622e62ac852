// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.net.HttpURLConnection;

/** How a replicator identifies itself to the server. */
public abstract class Authenticator {
    Authenticator() { }

    abstract void authenticate(HttpURLConnection connection);
}
