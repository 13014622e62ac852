/*
 * Drives one Couchbase Lite replication for the SDK and turns its state changes into SyncCallback
 * events. startReplication builds a CbReplicator from the configured sync URL and a session token,
 * then starts it through the lazily built cbHelper, whose database gets four value indexes on
 * first use. Sync outcome is kept in nullable flags where null means not yet known: initializeDb
 * restores them from loginRepo, the listener updates and saves them, and checkSyncStatus replays
 * them to a new callback. The object reads ConfigProvider.configuration when first touched, so the
 * configuration must be set before any use.
 */
package com.torrivo.core.common

import android.content.Context
import android.util.Log
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.ValueIndexItem
import com.torrivo.core.R
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.data_engine.sources.databases.couchbase.CbAuthenticationType
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.CbReplicationType
import com.torrivo.data_engine.sources.databases.couchbase.CbReplicator
import com.torrivo.data_engine.sources.databases.couchbase.CbSessionBasedAuthentication
import com.torrivo.data_engine.sources.databases.couchbase.CbSyncStateListener
import com.torrivo.data_engine.sources.databases.couchbase.DeSyncChange
import com.torrivo.data_engine.utilites.ReflectionConverterFactory

object ReplicationManager {
    /**
     * Null until initializeDb or a sync event sets it; checkSyncStatus sends nothing while it is
     * null.
     */
    var isSyncComplete: Boolean? = null
    /**
     * Assigned only by initializeDb; checkSyncStatus reads it only once isSyncComplete is true.
     */
    private var isSecondarySyncComplete: Boolean? = null
    /**
     * Set true on an authentication error, and cleared when a SYNCING status arrives or
     * replication is stopped.
     */
    var isSyncUnauthorized: Boolean? = null
    private var cbReplicator: CbReplicator? = null
    private var initialized = false
    val TAG : String = ReplicationManager::class.java.simpleName
    private var mCbHelper: CbHelper? = null
    /**
     * Captured once when the object is initialized, so a configuration assigned later is not seen
     * here.
     */
    private val config = ConfigProvider.configuration
    var syncCallback: SyncCallback? = null

    val loginRepo = CTLoginRepo(config)

    /**
     * Call before checkSyncStatus, otherwise the flags are still null and it reports nothing.
     */
    fun  initializeDb(){
        isSyncComplete = loginRepo.getSyncState()
        isSecondarySyncComplete = loginRepo.getSecondarySyncState()
    }

    fun startReplication(
        sessionToken: String?,
        channels: ArrayList<String> = ArrayList(),
        continuous: Boolean = true,
        replicationTypeValue: CbReplicationType =  CbReplicationType.PUSH_AND_PULL,
        callback: SyncCallback?)
    {
        // A null token fails here with IllegalArgumentException before any state changes.
        require(sessionToken != null) { "You must provide a session token to start a replication." }
        // Replaces any earlier callback; the listener reads this field on each event, so only the
        // latest caller is notified.
        syncCallback = callback

        val cbAuthenticationType = CbSessionBasedAuthentication(sessionToken)

        cbReplicator = CbReplicator.Builder(config.syncUrl, cbAuthenticationType as CbAuthenticationType )
            .setChannels(channels)
            .setIsContinuous(continuous)
            .setReplicationType(replicationTypeValue)
            .setStateListener(object : CbSyncStateListener{
                override fun onSyncChange(status: DeSyncChange) {
                    // Status handling runs first and error handling after it, so one event can
                    // fire two callbacks, e.g. CONNECTING with an authentication error gives
                    // syncStarted then sessionExpired.
                    when(status.status){
                        CbHelper.DESyncStatus.OFFLINE->{
                            // Offline only reports completion when an earlier sync, possibly
                            // restored by initializeDb, had already finished.
                            if(isSyncComplete == true) syncCallback?.syncCompleted()
                        }
                        // Both STOPPED and IDLE without an error count as a finished sync. The
                        // flag is saved so that initializeDb can restore it after a restart.
                        CbHelper.DESyncStatus.STOPPED,CbHelper.DESyncStatus.IDLE -> if (status.error == null) {
                            isSyncComplete = true
                            loginRepo.saveSyncState(isSyncComplete!!)
                            syncCallback?.syncCompleted()
                        }
                        CbHelper.DESyncStatus.SYNCING ->{
                            isSyncUnauthorized = false
                        }
                        CbHelper.DESyncStatus.CONNECTING ->{
                            syncCallback?.syncStarted()
                        }
                        else -> {}
                    }
                    // Maps the error to a code: null gives -1, AUTHENTICATION 1,
                    // MISSING_AUTHENTICATION 2 and any other error 0; this local shadows the
                    // object's flag, which is why the field is written through
                    // this@ReplicationManager.
                    var isSyncUnauthorized = when(status.error) {
                        // Session Expired or Authentication failure
                        null -> -1
                        CbHelper.DESyncError.AUTHENTICATION ->  1
                        CbHelper.DESyncError.MISSING_AUTHENTICATION ->  2
                        else -> {0}
                    }
                    if(isSyncUnauthorized == 1 || isSyncUnauthorized == 2){
                        this@ReplicationManager.isSyncUnauthorized = true
                        syncCallback?.sessionExpired()
                    }
                    else{
                        // Any other non-null error marks the sync incomplete and reports a
                        // failure; a null error leaves the flags as the status branch set them.
                        run {
                            when(status.error){
                                null ->{}
                                else -> {
                                    isSyncComplete=false
                                    syncCallback?.syncFailed()
                                    Log.e(TAG,"Error code: ${status.error!!.errorCode}, An unknown issue occurRed while syncing.")
                                }
                            }
                        }
                    }
                }
                override fun onSyncStatus(cProgress: Long, tProgress: Long) {
                    // No progress is sent when the total is zero, so the division below never uses
                    // a zero total.
                    tProgress.takeIf { it != (0).toLong() }
                        ?.let {
                            // E.g. 50 of 200 gives 25.0, and Math.round turns it into the Long 25
                            // passed to syncStatus.
                            val progress = cProgress.toDouble() / tProgress * 100
                            Log.d("Replication", "$cProgress $tProgress ${progress}")
                            syncCallback?.syncStatus(Math.round(progress))
                        }
                }
            }
            )
            .build()
        // Only the most recently built replicator is kept in cbReplicator, so stopReplication acts
        // on that one alone.
        cbReplicator?.let { cbHelper.startReplication(it) }
    }

    /**
     * This method sends the stop replication signal to the replicator instance.
     */
    fun stopReplication(context:Context) {
        Log.d("replicationupdate","stopped")
        // The callback is dropped first so events raised while stopping reach no caller.
        syncCallback =null
        cbReplicator?.let{
            // The database reset is handed to the helper as the block of its stop call; nothing
            // happens when no replication was ever started.
            cbHelper.stopReplication(it){
                cbHelper.resetDatabase(context)
            }
        }
        // Flags become false rather than null, so a later checkSyncStatus reports syncFailed.
        isSyncComplete = false
        isSyncUnauthorized = false
    }

    /**
     * Replays stored state to a new callback: an unauthorized session takes precedence; with
     * isSyncComplete true, syncCompleted fires and then a second syncCompleted or a syncFailed
     * follows from the secondary flag, while null flags send nothing.
     */
    fun checkSyncStatus(callback: SyncCallback?) {
        syncCallback = callback
        if (isSyncUnauthorized == true) {
            syncCallback?.sessionExpired()
        }
        else{
            if (isSyncComplete == true) {
                syncCallback?.syncCompleted()
                if (isSecondarySyncComplete == true){
                    syncCallback?.syncCompleted()
                }
                else if(isSecondarySyncComplete == false){
                    syncCallback?.syncFailed()
                }
            } else if (isSyncComplete == false) {
                syncCallback?.syncFailed()
            }
        }
    }

    /**
     * Use this property to access the mCbHelper instance across the entire application.
     */
    val cbHelper : CbHelper
        get() = getCbHelperObj()

    /**
     * Stores the helper in mCbHelper before creating the indexes, and names the database after the
     * app_name string resource; each index covers type, team._id and isDeleted plus fields
     * specific to one kind of document.
     */
    private fun bakeCbHelper(): CbHelper {
        val helper =
            CbHelper.Builder(config.appContext, config.appContext.getString(R.string.app_name))
                .setConverterFactory(ReflectionConverterFactory())
                .build()
        mCbHelper = helper
        mCbHelper?.dataBase?.createIndex("CertificateIndex", IndexBuilder.valueIndex(
            ValueIndexItem.property(DOCUMENT_TYPE),
            ValueIndexItem.property("team._id"),
            ValueIndexItem.property("isDeleted"),
            ValueIndexItem.property("certificate.category"),
            ValueIndexItem.property("expiry")))
        mCbHelper?.dataBase?.createIndex("TrainingIndex", IndexBuilder.valueIndex(
            ValueIndexItem.property(DOCUMENT_TYPE),
            ValueIndexItem.property("team._id"),
            ValueIndexItem.property("isDeleted"),
            ValueIndexItem.property("status")))
        mCbHelper?.dataBase?.createIndex("TrainingProgramIndex", IndexBuilder.valueIndex(
            ValueIndexItem.property(DOCUMENT_TYPE),
            ValueIndexItem.property("team._id"),
            ValueIndexItem.property("isDeleted"),
            ValueIndexItem.property("status"),
            ValueIndexItem.property("name"),
            ValueIndexItem.property("metaData.roles"),
            ValueIndexItem.property("certificates")))
        mCbHelper?.dataBase?.createIndex("ReportEmployeeIndex", IndexBuilder.valueIndex(
            ValueIndexItem.property(DOCUMENT_TYPE),
            ValueIndexItem.property("team._id"),
            ValueIndexItem.property("isDeleted"),
            ValueIndexItem.property("employee.firstName"),
            ValueIndexItem.property("employee.status"),
            ValueIndexItem.property("employee.reportingTo._id"),
            ValueIndexItem.property("employee.email")))

        return helper
    }

    /**
     * Builds the helper on first access and returns the same instance afterwards.
     */
    private fun getCbHelperObj() = mCbHelper ?: bakeCbHelper()

}
