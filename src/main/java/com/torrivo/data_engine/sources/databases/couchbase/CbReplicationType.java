/*
 * Maps three replication directions onto Couchbase Lite's ReplicatorType and builds replicator
 * configurations with that direction applied. Each constant stores its library type when it is
 * constructed, and createReplicatorConfig reads that stored type.
 */
package com.torrivo.data_engine.sources.databases.couchbase;

import com.couchbase.lite.AbstractReplicatorConfiguration;
import com.couchbase.lite.Database;
import com.couchbase.lite.ReplicatorConfiguration;
import com.couchbase.lite.URLEndpoint;

public enum CbReplicationType {

    PUSH_AND_PULL(AbstractReplicatorConfiguration.ReplicatorType.PUSH_AND_PULL),
    PUSH(AbstractReplicatorConfiguration.ReplicatorType.PUSH),
    PULL(AbstractReplicatorConfiguration.ReplicatorType.PULL);

    private final AbstractReplicatorConfiguration.ReplicatorType type;

    CbReplicationType(final AbstractReplicatorConfiguration.ReplicatorType type) {
        this.type = type;
    }

    public AbstractReplicatorConfiguration.ReplicatorType getReplicationType() {
        return this.type;
    }

    /**
     * Builds a new configuration on every call for the given database and endpoint, then sets this
     * constant's direction; all other settings stay as the constructor leaves them.
     */
    public ReplicatorConfiguration createReplicatorConfig(Database database,
                                                          URLEndpoint urlEndpoint) {
        ReplicatorConfiguration config = new ReplicatorConfiguration(database, urlEndpoint);
        config.setReplicatorType(this.type);
        return config;
    }
}
