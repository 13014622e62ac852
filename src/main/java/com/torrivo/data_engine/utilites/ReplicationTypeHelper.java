package com.torrivo.data_engine.utilites;

import com.couchbase.lite.AbstractReplicatorConfiguration;
import com.couchbase.lite.ReplicatorConfiguration;

/**
 * Always forces push-and-pull, whatever was set before, and changes the passed configuration in
 * place, returning the same object for chaining.
 */
public class ReplicationTypeHelper {

    /**
     * Sets the replication type to push and pull.
     *
     * @param replConfig ReplicatorConfiguration
     * @return the same configuration
     */
    public static ReplicatorConfiguration setReplicationType(ReplicatorConfiguration replConfig) {
        replConfig.setReplicatorType(AbstractReplicatorConfiguration.ReplicatorType.PUSH_AND_PULL);
        return replConfig;
    }
}
