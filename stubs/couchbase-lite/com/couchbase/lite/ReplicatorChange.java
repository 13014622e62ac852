// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** A replicator status change: the status at the time of the change. */
public final class ReplicatorChange {
    private final Replicator replicator;
    private final AbstractReplicator.Status status;

    ReplicatorChange(Replicator replicator, AbstractReplicator.Status status) {
        this.replicator = replicator;
        this.status = status;
    }

    public Replicator getReplicator() { return replicator; }

    public AbstractReplicator.Status getStatus() { return status; }
}
