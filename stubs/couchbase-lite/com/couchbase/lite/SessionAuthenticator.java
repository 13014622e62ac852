// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.net.HttpURLConnection;

/** A Sync Gateway session id, sent as the cookie SyncGatewaySession. */
public final class SessionAuthenticator extends Authenticator {
    private static final String DEFAULT_COOKIE = "SyncGatewaySession";
    private final String sessionID;

    public SessionAuthenticator(String sessionID) {
        if (sessionID == null) throw new IllegalArgumentException("sessionID cannot be null");
        this.sessionID = sessionID;
    }

    @Override
    void authenticate(HttpURLConnection c) {
        c.setRequestProperty("Cookie", DEFAULT_COOKIE + "=" + sessionID);
    }
}
