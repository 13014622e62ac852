/*
 * Holds the settings for one sync connection: endpoint, credentials, direction, channels,
 * continuity and an optional listener. The private constructor means instances come only from
 * Builder. Builder starts with a random id, PUSH_AND_PULL, continuous mode, no channels and no
 * listener, and its setters return the builder so calls can be chained. Direction, channels,
 * continuity and the listener stay mutable after build.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import java.util.UUID

class CbReplicator private constructor(

    val replicatorId: String,

    val syncUrl: String,

    val authentication: CbAuthenticationType,

    var replType: CbReplicationType = CbReplicationType.PUSH_AND_PULL,

    var channels: ArrayList<String> = ArrayList(),

    var isContinuous: Boolean = true,

    var stateListener: CbSyncStateListener? = null
) {

    class Builder(

        private val syncUrl: String,

        private val authenticationType: CbAuthenticationType
    ) {

        private var stateListener: CbSyncStateListener? = null

        /**
         * Each Builder draws its own UUID, so replicators from separate builders get different ids
         * unless setReplicatorId overrides them.
         */
        private var mReplicatorId: String = UUID.randomUUID().toString()

        private var isContinuous: Boolean = true

        private var replType: CbReplicationType = CbReplicationType.PUSH_AND_PULL

        private var channels: ArrayList<String> = ArrayList()

        fun setReplicatorId(replicatorId: String): Builder {
            this.mReplicatorId = replicatorId
            return this
        }

        fun setStateListener(syncListener: CbSyncStateListener): Builder {
            this.stateListener = syncListener
            return this
        }

        fun setReplicationType(replType: CbReplicationType): Builder {
            this.replType = replType
            return this
        }

        fun setIsContinuous(isContinuous: Boolean): Builder {
            this.isContinuous = isContinuous
            return this
        }

        /**
         * The caller's list is kept as is, so later changes to it show up in any replicator built
         * from it.
         */
        fun setChannels(channels: ArrayList<String>): Builder {
            this.channels = channels
            return this
        }

        fun build(): CbReplicator {

            return CbReplicator(
                mReplicatorId,
                syncUrl,
                authenticationType,
                replType,
                channels,
                isContinuous,
                stateListener
            )
        }

    }
}
