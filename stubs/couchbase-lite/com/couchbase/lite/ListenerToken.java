// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Handle of an added change listener; give it back to the remove method to detach it. */
public final class ListenerToken {
    private final Runnable remover;

    ListenerToken(Runnable remover) { this.remover = remover; }

    void remove() { remover.run(); }
}
