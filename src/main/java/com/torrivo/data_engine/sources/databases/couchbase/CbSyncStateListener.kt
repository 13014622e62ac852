/*
 * Sync callbacks: status changes arrive as DeSyncChange, and progress arrives as two Long counts.
 */
package com.torrivo.data_engine.sources.databases.couchbase

interface CbSyncStateListener {

    fun onSyncChange(status: DeSyncChange)

    fun onSyncStatus(cProgress: Long, tProgress: Long)


}
