// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Replicator settings used by the app: direction, continuous, authenticator, channels, document ids. */
public abstract class AbstractReplicatorConfiguration {
    public enum ReplicatorType { PUSH_AND_PULL, PUSH, PULL }

    private final Database database;
    private final Endpoint target;
    private ReplicatorType replicatorType = ReplicatorType.PUSH_AND_PULL;
    private boolean continuous;
    private Authenticator authenticator;
    private List<String> channels;
    private List<String> documentIDs;

    AbstractReplicatorConfiguration(Database database, Endpoint target) {
        if (database == null || target == null) throw new IllegalArgumentException("database and target cannot be null");
        this.database = database;
        this.target = target;
    }

    public Database getDatabase() { return database; }

    public Endpoint getTarget() { return target; }

    public ReplicatorType getReplicatorType() { return replicatorType; }

    public void setReplicatorType(ReplicatorType replicatorType) {
        if (replicatorType == null) throw new IllegalArgumentException("replicatorType cannot be null");
        this.replicatorType = replicatorType;
    }

    public boolean isContinuous() { return continuous; }

    public void setContinuous(boolean continuous) { this.continuous = continuous; }

    public Authenticator getAuthenticator() { return authenticator; }

    public void setAuthenticator(Authenticator authenticator) { this.authenticator = authenticator; }

    /** Channels to pull from (null: all the user may see). */
    public List<String> getChannels() { return channels; }

    public void setChannels(List<String> channels) { this.channels = copy(channels); }

    /** Only these documents are pushed and pulled (null: all). */
    public List<String> getDocumentIDs() { return documentIDs; }

    public void setDocumentIDs(List<String> documentIDs) { this.documentIDs = copy(documentIDs); }

    private static List<String> copy(List<String> l) {
        return l == null ? null : Collections.unmodifiableList(new ArrayList<>(l));
    }
}
