package com.torrivo.core.common

/**
 * This is a callback interface to get the status of the replication and the session expiry.
 */
interface SyncCallback {
    /**
     * Empty default bodies let implementers override only the events they need.
     */
    fun syncStarted() {}
    fun syncCompleted() {}
    fun syncFailed() {}
    fun syncStatus(percentage : Long) {}
    fun sessionExpired() {}
}
