// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.net.URI;

/** A Sync Gateway URL (ws:// or wss://); the stand-in replicator talks HTTP(S) to the same host and path. */
public final class URLEndpoint implements Endpoint {
    private final URI url;

    public URLEndpoint(URI url) {
        if (url == null) throw new IllegalArgumentException("url cannot be null");
        String scheme = url.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Invalid scheme for URLEndpoint url (" + scheme + "); must be either ws or wss");
        }
        this.url = url;
    }

    public URI getURL() { return url; }

    @Override
    public String toString() { return "URLEndpoint{" + url + "}"; }
}
