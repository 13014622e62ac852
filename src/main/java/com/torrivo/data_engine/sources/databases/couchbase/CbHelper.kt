package com.torrivo.data_engine.sources.databases.couchbase

import android.content.Context
import android.util.Log
import com.couchbase.lite.AbstractReplicator.ActivityLevel
import com.couchbase.lite.BasicAuthenticator
import com.couchbase.lite.CouchbaseLite
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseChangeListener
import com.couchbase.lite.DatabaseConfiguration
import com.couchbase.lite.Expression
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Replicator
import com.couchbase.lite.ReplicatorChange
import com.couchbase.lite.ReplicatorChangeListener
import com.couchbase.lite.ReplicatorConfiguration
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import com.couchbase.lite.URLEndpoint
import com.couchbase.lite.ValueIndexItem
import com.torrivo.data_engine.sources.databases.DbHelper
import com.torrivo.data_engine.utilites.DataConstants
import com.torrivo.data_engine.utilites.GsonConverterFactory
import com.torrivo.data_engine.utilites.getTimeInServerFormat
import java.net.URI
import java.net.URISyntaxException
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * CbHelper provides simplified interface to access not only couchbase data, but
 * also a means to handle easy synchronisation.
 */
class CbHelper private constructor(context: Context,
                                    private val dbName: String,
                                    private var mConverter: CbConverterFactory? = null) : DbHelper<Database> {
    private var mLastSyncedOn: Date? = null

    /**
     * Keyed by replicatorId. Holds the running Couchbase replicator, the caller's CbReplicator and
     * the token of its status listener. An entry is added when a replication starts and removed in
     * stopReplication.
     */
    private val mMapOfReplicatorsAndListenerTokens = mutableMapOf<String, Triple<Replicator, CbReplicator, ListenerToken>>()
    /**
     * One listener per document id; attaching again for the same id replaces the earlier one.
     */
    private val mDocumentListeners = HashMap<String, CbChangeListener<*>>()
    private var mDatabase: Database
    private var mDatabaseChangeListener: DatabaseChangeListener? = null
    private var mDatabaseListenerToken: ListenerToken? = null

    init {
        // initialize couchbase
        try {
            // CouchbaseLite.init must run before any Database is opened.
            CouchbaseLite.init(context)

            val config = DatabaseConfiguration()

            mDatabase = Database(dbName, config)

        } catch (e: CouchbaseLiteException) {
            Log.e(TAG, "Failed to initialize connection : ", e)
            e.printStackTrace()
            // A failed open is rethrown as IllegalAccessException, so construction (and
            // Builder.build) fails instead of leaving mDatabase unset.
            throw IllegalAccessException(ERROR_COUCHBASE_NOT_INITIALIZED)
        }
    }

    class Builder(private val context: Context,
                  private val dbName: String) {
        private var converter: CbConverterFactory? = null

        fun setConverterFactory(converterFactory: CbConverterFactory): Builder {
            converter = converterFactory
            return this
        }

        fun build(): CbHelper {
            // The converter defaults to GSON here, so instances built through the Builder always
            // hold one.
            return CbHelper(context, dbName, converter ?: GsonConverterFactory())
        }
    }

    companion object {
        private const val ERROR_COUCHBASE_NOT_INITIALIZED = "Couchbase not initialized."
        private val TAG = CbHelper::class.java.simpleName
    }

    /**
     * Replication error codes.
     */
    enum class DESyncError(var errorCode: Int? = null) {
        /**
         * Authentication Error
         */
        AUTHENTICATION(401),

        /**
         * No Access
         */

        FORBIDDEN(10403),

        /**
         * Document Conflict
         */

        CONFLICT(10409),

        /**
         * No Session Couldn't find the authentication session cookie in
         * the request/response.
         */
        MISSING_AUTHENTICATION(10401)
    }

    enum class DESyncStatus {
        /**
         * If sync process is offline
         */
        OFFLINE,
        /**
         * If sync process is stopped
         */

        STOPPED,
        /**
         * If sync process is in connecting state
         */

        CONNECTING,
        /**
         * If sync process is in idle state
         */

        IDLE,

        /**
         * If sync process is in syncing state
         */

        SYNCING,
    }


    /**
     * Fetches the database associated to this instance of {@link CbHelper}.
     *
     * @return An instance of couchbase {@link Database}.
     */
    override fun getDb(): Database {
        return mDatabase
    }

    fun pushDocument(url: String, username: String, password: String, formId: String) {
        val docs: MutableList<String> = mutableListOf()

        with(docs) {
            add(formId)
        }
    }

    val totalNumberOfDocs: Long
        get() = mDatabase.count

    /**
     * Returns the date on which a replication last became idle.
     */
    fun getLastSyncDate(): Date? {
        return mLastSyncedOn
    }


    /**
     * Returns the converter factory, falling back to a GSON one when none was provided.
     */
    val converter: CbConverterFactory
        // The fallback creates a new GSON factory on each call when mConverter is null.
        get() = mConverter ?: GsonConverterFactory()

    /**
     * Returns the couchbase db instance.
     */
    val dataBase: Database
        get() = mDatabase

    /**
     * Pushes a list of form data to provided database url.
     *
     * @param url Location of the database to push data to.
     * @param formIDs List of form id pushed to server.
     */
    fun pushDocuments(
        url: String,
        username: String,
        password: String,
        formIDs: List<String>
    ) {

        val uri: URI
        try {
            uri = URI(url)
        } catch (e: URISyntaxException) {
            Log.e(TAG, "Invalid Sync URL :$url", e)
            return
        }

        val basicAuthenticator = BasicAuthenticator(username, password)


        // Create a replicator to push changes to the cloud.
        val config = ReplicatorConfiguration(mDatabase, URLEndpoint(uri))
        config.replicatorType = CbReplicationType.PUSH.getReplicationType()
        // Only the listed document ids are pushed.
        config.setDocumentIDs(formIDs)
        config.authenticator = basicAuthenticator

        // This replicator is not put in mMapOfReplicatorsAndListenerTokens, so stopReplication and
        // stopAllReplications do not reach it.
        val replicator = Replicator(config)
        replicator.addChangeListener { change ->
            val tag = change.replicator
            Log.d(TAG, "Push Replication : $tag changed")
            Log.d(TAG, "Push Replication Status : " + change.replicator.status.activityLevel)

            if (change.replicator.status.activityLevel == ActivityLevel.IDLE) {
                mLastSyncedOn = Date()
            }

            if (change.status.activityLevel == ActivityLevel.OFFLINE) {
                val msg = String.format("Push Replicator %s not running", tag)
                Log.d(TAG, "changed: $msg")
            } else {
                val progress = change.status.progress
                val msg = String.format(
                    Locale.getDefault(),
                    "Push Replication processed %d / %d",
                    progress.completed,
                    progress.total
                )
                Log.d(TAG, "changed: $msg")
            }

            // check for status errors

            if (change.status.error != null) {
                Log.e(TAG, "error message :: " + change.status.error?.message)
                Log.e(TAG, "lastError :: " + change.status.error)

                val error = change.status.error

                if (error != null) {
                    if (!error.message.equals("Unauthorized", ignoreCase = true)) {
                        Log.e(TAG, "event.getError() equals null".toString())
                    }
                }
            }
        }
        replicator.start()
    }

    fun startReplication(replicator: CbReplicator) {
        setupConfigAndReplicate(replicator)
    }

    /**
     * Stops all running replicators and makes a call to the callback once every one of them has stopped.
     *
     * @param onReplicationStopped Callback notifying all replications have stopped.
     */
    fun stopAllReplications(onReplicationStopped: (() -> Unit)?) {
        if (mMapOfReplicatorsAndListenerTokens.isEmpty()) {
            onReplicationStopped?.invoke()
            return
        }

        // The total is captured before any stop begins, so the callback fires once, when the last
        // of these replicators reports it has stopped.
        val totalReplicators = mMapOfReplicatorsAndListenerTokens.size
        var numberOfReplicatorsStopped = 0

        // Iterates over a copy because stopReplication removes entries from the map while this
        // loop runs; iterating the map itself would throw ConcurrentModificationException.
        mMapOfReplicatorsAndListenerTokens.toList().forEach {
            val replicator = it.second.second
            this.stopReplication(replicator) {
                numberOfReplicatorsStopped++
                if (numberOfReplicatorsStopped == totalReplicators) {
                    onReplicationStopped?.invoke()
                }
            }
        }
    }

    /**
     * Stops provided replicator after it has been stopped completely it makes a call to the callback and removes th change listener from replicator.
     *
     * @param replicator Replicator.
     * @param onReplicationStopped Callback notifying replicate has stopped.
     */
    fun stopReplication(replicator: CbReplicator, onReplicationStopped: (() -> Unit)?) {
        // replicatorId must be non-null; the !! throws NullPointerException otherwise.
        val repAndToken = mMapOfReplicatorsAndListenerTokens[replicator.replicatorId!!]
        if (repAndToken != null) {
            val token = repAndToken.third
            // Removes the status listener added in setupConfigAndReplicate first, so the caller's
            // stateListener gets no changes while the replicator shuts down.
            token?.let { repAndToken.first.removeChangeListener(token) }
            // The stop listener is added before stop() so the STOPPED change cannot be missed. It
            // removes itself through this token and then clears it, so it detaches only once.
            var stopReplicationToken : ListenerToken? = null
            val changeListener =
                object : ReplicatorChangeListener {
                    override fun changed(change: ReplicatorChange) {
                        if (change.status.activityLevel == ActivityLevel.STOPPED) {
                            // Remove from listener
                            stopReplicationToken?.let { repAndToken.first.removeChangeListener(it) }
                            stopReplicationToken = null
                            // Notify
                            onReplicationStopped?.invoke()
                        }
                    }
                }
            stopReplicationToken = repAndToken.first.addChangeListener(changeListener)
            repAndToken.first.stop()
            // When the entry was registered, the callback is left to the STOPPED listener above.
            // Otherwise (an unknown id) it is invoked at once below.
            if (mMapOfReplicatorsAndListenerTokens.remove(replicator.replicatorId) != null) return
        }
        onReplicationStopped?.invoke()
    }

    /**
     * Attach listener for provided document id.
     *
     * @param documentId Document ID to be monitored.
     * @param changeListener Callback on document being added/removed/or changed.
     */
    fun attachDocumentListener(
        documentId: String,
        changeListener: CbChangeListener<*>
    ) {
        mDocumentListeners[documentId] = changeListener

        // The lambda reads mDocumentListeners when a change arrives, so it only notifies ids still
        // attached at that moment.
        mDatabaseChangeListener = DatabaseChangeListener { change ->
            val changedIds = change.documentIDs
            mDocumentListeners.keys.filter {
                changedIds.contains(it)
            }.forEach {
                mDocumentListeners[it]?.onModelUpdated(it)
            }
        }

        if (mDocumentListeners.size >= 1 && mDatabaseListenerToken == null) {
            mDatabaseChangeListener?.let { mDatabaseListenerToken = mDatabase.addChangeListener(it) }
        }
    }

    /**
     * Detach document listener for provided document id.
     *
     * @param documentId Document ID.
     */
    fun detachDocumentListener(documentId: String) {
        mDocumentListeners.remove(documentId)

        // The database-wide listener is removed only once no document id is being watched.
        if (mDocumentListeners.keys.size == 0) {
            mDatabaseListenerToken?.let { mDatabase.removeChangeListener(it) }
            mDatabaseListenerToken = null
        }
    }

    /**
     * Creates a value index for the best performance of the query. The valueIndex method
     * accepts an IndexItem to add into the index. The indexes created by this method are
     * useful for queries that use the property expression in the WHERE or ORDER BY clauses.
     *
     * @param indexName  name of the index using to create the value index.
     * @param properties name of the properties using to create the value index.
     */
    fun addIndex(indexName: String, vararg properties: String) {
        // An index whose name already exists is left as it is, even if its properties differ.
        if (!indexExists(indexName)) {
            mDatabase.createIndex(
                indexName,
                IndexBuilder
                    .valueIndex(
                        *(properties.map { propName ->
                            ValueIndexItem.property(propName)
                        }).toTypedArray()
                    )
            )
        }
    }


    /**
     * Remove the value index from database.
     *
     * @param indexName Name of the value index needs to remove.
     */
    fun removeIndex(indexName: String) {
        if (indexExists(indexName)) {
            mDatabase.deleteIndex(indexName)
        }
    }

    /**
     * Checks if an index already exits.
     *
     * @param indexName Name of the index to check.
     */
    fun indexExists(indexName: String): Boolean {
        return mDatabase.indexes.contains(indexName)
    }


    /**
     * Returns human readable replication status that can be used either to display in the notification centre
     * or on to logs.
     *
     * @param change Replication change notification.
     */
    fun getSyncStatus(change: ReplicatorChange): DESyncStatus {
        return when (change.status.activityLevel) {
            ActivityLevel.IDLE -> DESyncStatus.IDLE
            ActivityLevel.OFFLINE -> DESyncStatus.OFFLINE
            ActivityLevel.CONNECTING -> DESyncStatus.CONNECTING
            ActivityLevel.BUSY -> DESyncStatus.SYNCING
            ActivityLevel.STOPPED -> DESyncStatus.STOPPED
            else -> error("The sync process has suspended in an unknown state.")
        }
    }

    /**
     * Returns Sync-Error (If any), mapped from the error code of the replication error.
     *
     * @param change Replication change notification.
     */
    fun getSyncError(change: ReplicatorChange): DESyncError? {
        // Returns null both when there is no error and when the code is not one of the four mapped
        // ones.
        return change.status.error?.let {
            when (it.code) {
                401 -> DESyncError.AUTHENTICATION
                10401 -> DESyncError.MISSING_AUTHENTICATION
                10403 -> DESyncError.FORBIDDEN
                10409 -> DESyncError.CONFLICT
                else -> null
            }
        }
    }

    /**
     * docsTypes must be non-empty; first() throws NoSuchElementException otherwise. ["a", "b"]
     * becomes type = 'a' OR type = 'b'. Every matching document is loaded and the age check is
     * done in memory.
     */
    fun purgeByUpdatedAt(docsTypes: Array<String>, noOnDays:Int = 3) {

        var query = Expression
            .property("type")
            .equalTo(Expression.string(docsTypes.first()))

        for (type in  docsTypes.drop(1)) {

            query = query.or(Expression
                .property("type")
                .equalTo(Expression.string(type)))
        }

        val queryF = QueryBuilder
            .select(
                SelectResult.property(
                    "_id"
                ),
                SelectResult.property(
                    "updatedAt"
                ),
                SelectResult.property(
                    DataConstants.TYPE
                )
            )
            .from(
                DataSource.database(this.getDb())
            )
            .where(query)

        val dDocs = queryF
            .execute()
            .allResults()

        dDocs
            .filter {
                shouldPurge(
                    it,
                    noOnDays
                )
            }
            .map {
                // Results without an _id map to null and are skipped by the null check at purge.
                it.getString(
                    "_id"
                )?.let { id -> this.getDb().getDocument(id) }
            }
            .forEach {
                Log.d(
                    TAG,
                    "Purge Document ${it?.id}"
                )

                it?.let { it1 -> this.getDb().purge(it1) }
            }

    }

    /**
     * Unlike the overload above, this filters by age inside the query and purges every result.
     * lastReplicationCompletionTime has no default and comes after noOnDays, so callers pass
     * noOnDays positionally or name the argument.
     */
    fun purgeByUpdatedAt(
        docsTypes: Array<String>, noOnDays:Int = 3, lastReplicationCompletionTime:String
    ) {

        var query = Expression
            .property("type")
            .`in`(
                Expression.list(
                    docsTypes
                        .toList()
                )
            )

        val timeToPurgeDocumentsBefore =
            getTimeToPurgeDocumentsBefore(noOnDays,lastReplicationCompletionTime)

        // updatedAt is compared as a string against a string cutoff, so this only matches time
        // order when the server format is fixed width with the most significant field first.
        query = query.and(
            Expression
            .property(
                "updatedAt"
            )
            .lessThan(
                Expression.string(
                    timeToPurgeDocumentsBefore
                )
            )
        )

        val queryF = QueryBuilder
            .select(
                SelectResult.property(
                    "_id"
                ),
                SelectResult.property(
                    "updatedAt"
                ),
                SelectResult.property(
                    DataConstants.TYPE
                )
            )
            .from(
                DataSource.database(this.getDb())
            )
            .where(query)

        val dDocs = queryF
            .execute()
            .allResults()

        dDocs
            .map {
                it.getString(
                    "_id"
                )?.let { id -> this.getDb().getDocument(id) }
            }
            .forEach {
                Log.d(
                    TAG,
                    "Purge Document ${it?.id}"
                )

                it?.let { it1 -> this.getDb().purge(it1) }
            }

    }

    /**
     * Returns timestamp which represent after that time
     * data would get deleted from device
     * eg if its 4 then documents with timestamp before 4 days
     * with respect to current timestamp will get deleted,
     * unless the last sync time is earlier, in which case that is used.
     * @param deviceHistoryDuration how long to keep transactions on device.
     */
    private fun getTimeToPurgeDocumentsBefore(
        deviceHistoryDuration: Int,
        lastSyncTime: String
    ): String {
        // The cutoff is the earlier of "now minus the history duration" and the last replication
        // time. For example, with 3 days, now on day 10 and last sync on day 8, the cutoff is day
        // 7; with last sync on day 5 it is day 5, so documents changed since the last completed
        // replication are never older than the cutoff.
        val currentTime = System.currentTimeMillis()
        val startTimeToGetDoc: Long =
            (currentTime - deviceHistoryDuration.toLong() * DataConstants.MILLIS_IN_ONE_DAY)
        // lastSyncTime must parse as a server timestamp; the !! throws NullPointerException
        // otherwise.
        val lastReplicationTimeStamp = DataConstants.getServerTimestampAsDate(lastSyncTime)!!.time
        val purgeBefore = if (startTimeToGetDoc > lastReplicationTimeStamp) {
            lastReplicationTimeStamp
        } else {
            currentTime - deviceHistoryDuration.toLong() * DataConstants.MILLIS_IN_ONE_DAY
        }
        val purgeBeforeDate = Date(purgeBefore)
        val purgeBeforeTimeForDoc = getTimeInServerFormat(purgeBeforeDate)

        return purgeBeforeTimeForDoc
    }

    /**
     * docTypes must be non-empty, for the same first() reason as in purgeByUpdatedAt.
     */
    fun purgeByIsSync(vararg docTypes: String) {

        var query = Expression
            .property("type")
            .equalTo(Expression.string(docTypes.first()))

        for (type in  docTypes.drop(1)) {

            query = query.or(Expression
                .property("type")
                .equalTo(Expression.string(type)))
        }

        val queryF = QueryBuilder
            .select(
                SelectResult.property(
                    "_id"
                ),
                SelectResult.property(
                    "isSyncPending"
                ),
                SelectResult.property(
                    DataConstants.TYPE
                )
            )
            .from(
                DataSource.database(this.getDb())
            )
            .where(query)

        val dDocs = queryF
            .execute()
            .allResults()

        dDocs
            .filter {
                shouldPurge(
                    it
                )
            }
            .map {
                it.getString(
                    "_id"
                )?.let { id -> this.getDb().getDocument(id) }
            }
            .forEach {
                it?.let { it1 -> this.getDb().purge(it1) }
            }

    }

    fun purgeByType(vararg docTypes: String) {

        var docTypesExpression: Array<Expression> = arrayOf()
        docTypes.forEach {
            docTypesExpression += Expression.value(it)
        }

        val query = Expression
            .property("type")
            .`in`(*docTypesExpression)


        val queryF = QueryBuilder
            .select(
                SelectResult.property(
                    "_id"
                ),
                SelectResult.property(
                    DataConstants.TYPE
                )
            )
            .from(
                DataSource.database(this.getDb())
            )
            .where(query)

        val dDocs = queryF
            .execute()
            .allResults()

        dDocs
            .map {
                it.getString(
                    "_id"
                )?.let { id -> this.getDb().getDocument(id) }
            }
            .forEach {
                it?.let { it1 -> this.getDb().purge(it1) }
            }

    }

    fun purgeByDocId(vararg docIds: String) {

        docIds
            .map {
                this.getDb().getDocument(
                    it
                )
            }
            .forEach {
                it?.let { it1 -> this.getDb().purge(it1) }
            }

    }

    /**
     * Helper to create replication config and start replication.
     *
     * @param cbReplicator Instance of Couchbase Replicator.
     */
    private fun setupConfigAndReplicate(cbReplicator: CbReplicator) {
        // Create replicators to push & pull changes to & from the cloud.
        val uri: URI
        try {
            // An invalid URL logs and returns before anything is registered, so a later
            // stopReplication for this replicator calls back immediately.
            uri = URI(cbReplicator.syncUrl)
        } catch (e: URISyntaxException) {
            Log.e(TAG, "Invalid Sync URL :" + cbReplicator.syncUrl, e)
            return
        }

        val config = ReplicatorConfiguration(mDatabase, URLEndpoint(uri))
        config.replicatorType = cbReplicator.replType.getReplicationType()
        // An empty channel list leaves the configuration without a channel filter.
        if (cbReplicator.channels.isNotEmpty()) {
            config.setChannels(cbReplicator.channels)
        }
        config.isContinuous = cbReplicator.isContinuous
        config.authenticator = cbReplicator.authentication.authenticator

        val replicator = Replicator(config)

        // Every change is forwarded to the stateListener twice: first as a completed/total
        // progress count, then as a status, type and error summary.
        val token = replicator.addChangeListener { change ->
            val r = change.replicator
            val tag = r.config.documentIDs
            Log.d(TAG, "Replication : $tag changed")
            Log.d(TAG, "Replication Status : " + change.replicator.status.progress)
            Log.d(TAG, "Replication Status : " + change.replicator.status.activityLevel)
            val status = r.status
            cbReplicator.stateListener?.onSyncStatus(
                status.progress.completed,
                status.progress.total
            )

            val replType = cbReplicator.replType

            cbReplicator.stateListener?.onSyncChange(
                DeSyncChange(
                    this.getSyncStatus(change),
                    replType,
                    this.getSyncError(change)
                )
            )


            // Any replicator reaching IDLE, including the push ones, moves the last sync date
            // forward.
            if (change.replicator.status.activityLevel == ActivityLevel.IDLE) {
                mLastSyncedOn = Date()
            }

            if (change.status.activityLevel == ActivityLevel.OFFLINE) {
                val msg = String.format("Replicator %s not running", r)
                Log.d(TAG, "changed: $msg")
            } else {
                Log.v(
                    TAG,
                    "Replication changed : " +
                            change.status.activityLevel + " " +
                            change.status.progress.completed + " / " + change.status.progress.total +
                            " for " + cbReplicator.channels + "."
                )
            }

            // check for status errors

            if (change.status.error != null) {
                Log.e(TAG, "error message :: " + change.status.error?.message)
                Log.e(TAG, "lastError :: " + change.status.error)

                val error = change.status.error

                if (error != null) {
                    if (!error.message.equals("Unauthorized", ignoreCase = true)) {
                        Log.e(TAG, "event.getError() equals null".toString())
                    }
                }
            }
        }
        // Registered under replicatorId so stopReplication can find it. The id must be non-null. A
        // second start with the same id replaces the earlier entry.
        mMapOfReplicatorsAndListenerTokens[cbReplicator.replicatorId!!] =
            Triple(replicator, cbReplicator, token)
        replicator.start()
    }

    /**
     * True when updatedAt is at least numberOfDays old. For example, with 3 days, a document
     * updated exactly 72 hours ago is purged. A missing or unparseable updatedAt keeps the
     * document.
     */
    private fun shouldPurge(result: Result, numberOfDays:Int): Boolean {
        val lastSyncDate =
            result.getString("updatedAt")?.let { DataConstants.getServerTimestampAsDate(it) }
        val currentTime = System.currentTimeMillis()

        if(lastSyncDate != null) {
            return (currentTime - lastSyncDate.time) >= numberOfDays.toLong() * DataConstants.MILLIS_IN_ONE_DAY
        }

        return false


    }

    /**
     * Couchbase Lite's getBoolean returns false for a missing value, so documents with no
     * isSyncPending are purged as well.
     */
    private fun shouldPurge(result:Result): Boolean {
        val isSyncPending = result.getBoolean("isSyncPending")

        return !isSyncPending
    }

    fun getProperty(docId: String, propertyName : String) : Any? {
        return getDb()
            .getDocument(
                docId
            )?.getValue(
                propertyName
            )
    }

    /**
     * The database listener is removed before delete(); a new, empty database is then opened under
     * the same name.
     */
    fun resetDatabase(context: Context) {
        try {
            mDatabaseListenerToken?.let { mDatabase.removeChangeListener(it) }
            mDatabaseListenerToken = null

            mDatabase.delete()

            val config = DatabaseConfiguration()

            mDatabase = Database(dbName, config)

        } catch (e: CouchbaseLiteException) {
            Log.e(TAG, "Failed to initialize connection : ", e)
            e.printStackTrace()
            throw IllegalAccessException(ERROR_COUCHBASE_NOT_INITIALIZED)
        }
    }
}
