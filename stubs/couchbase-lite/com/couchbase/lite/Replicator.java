// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Replicates a database with the server of its URLEndpoint (see AbstractReplicator). */
public final class Replicator extends AbstractReplicator {
    public Replicator(ReplicatorConfiguration config) { super(config); }
}
