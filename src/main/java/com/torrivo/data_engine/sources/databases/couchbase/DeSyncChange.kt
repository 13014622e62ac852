/*
 * Mutable status record for a replication; error stays null unless supplied.
 */
package com.torrivo.data_engine.sources.databases.couchbase

data class DeSyncChange(
    var status: CbHelper.DESyncStatus,
    var replicationType: CbReplicationType,
    var error: CbHelper.DESyncError?=null
)
