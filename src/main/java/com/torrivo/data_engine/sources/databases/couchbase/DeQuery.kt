/*
 * Builds Couchbase Lite queries over documents mapped to CbModel types, runs them, and reads and
 * writes single documents and attachments. The select, where/and/or, withJoin, orderBy and limit
 * calls only record state in fields. run or runAsLiveQuery start a ProcessQueryTask that calls
 * formQuery to turn that state into a Query, executes it, maps rows with toModel and posts the
 * list on the main looper. Document get, save, update and delete run in a ProcessModelTask, while
 * attachment operations and batch inserts run on the calling thread. Builder state, callbacks and
 * the live token sit in fields of one instance, so each new run or operation overwrites the last
 * one's.
 */
package com.torrivo.data_engine.sources.databases.couchbase

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.couchbase.lite.ArrayExpression
import com.couchbase.lite.Blob
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.FullTextExpression
import com.couchbase.lite.FullTextIndexItem
import com.couchbase.lite.Function
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.Join
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.OrderBy
import com.couchbase.lite.Ordering
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.ResultSet
import com.couchbase.lite.SelectResult
import com.torrivo.couchbasecoremodels.CbBlob
import com.torrivo.couchbasecoremodels.CbDocumentLiveData
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.CbDataSource.CbProperty
import com.torrivo.data_engine.sources.databases.couchbase.expression.CbExpression
import com.torrivo.data_engine.sources.databases.couchbase.expression.CbWhere
import com.torrivo.data_engine.sources.databases.couchbase.expression.NestedExpression
import com.torrivo.data_engine.utilites.toMap
import com.torrivo.data_engine.utilites.toModel
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Objects

/**
 * Instances come only from the companion from(), which fixes T at the call site. The CbHelper
 * supplies both the database (db) and the converter that every toMap and toModel call here uses.
 */
class DeQuery<T : CbModel> private constructor(private val mDatabase: CbHelper) : DbQuery<T> {

    /**
     * The two sides of a join, set together by withJoin. Their aliasName values name the FROM side
     * in formQuery and the JOIN side in getJoinExpression; both must be non-null on the join path
     * or an IllegalArgumentException is thrown.
     */
    private var fromDs: CbDataSource? = null
    private var joinDs: CbDataSource? = null

    /**
     * How a condition links to what came before it. In getWhereExpression FIRST replaces the
     * expression built so far, while AND and OR combine with it. Join conditions and nested
     * expressions reject FIRST with an IllegalArgumentException.
     */
    enum class CONCAT {
        OR, AND, FIRST
    }

    /**
     * Holds the query last built by formQuery or supplied to runCustomQuery. Both paths call
     * removeListener before replacing it, so a live listener is detached from the same query it
     * was added to.
     */
    private var mQuery: Query? = null
    /**
     * Set by every public run and document or attachment entry point before its work starts;
     * toModel reads it when mapping results. Reading it before any of them has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClassType: Class<T>
    /**
     * The ON condition of the join. withJoin sets it to an equality of two properties, and
     * addJoinExpr widens it with the AND/OR join conditions and writes the result back here, so
     * after formQuery it holds the accumulated condition. A non-null value sends formQuery down
     * the join path and keeps Meta.id out of the select list.
     */
    private var joinExpr: Expression? = null

    /**
     * Token returned by addChangeListener on mQuery in live mode. removeListener passes it back to
     * the same query to stop change delivery.
     */
    private var mLiveQueryToken: ListenerToken? = null

    /**
     * Receives either the mapped result list or an error code with its message. Results from the
     * query tasks are posted on the main looper, but per-row mapping errors are reported on the
     * thread that maps the rows.
     */
    interface CbQueryCallback<T> {
        fun onResponse(responseList: List<T>)
        fun onError(errorCode: Int, errorMessage: String)
    }

    /**
     * For document operations, a success calls onResponse and then onResponseId when the model's
     * _id is non-null. For attachments, save, update and delete report the document id through
     * onResponseId, while get reports blobs through onAttachmentReceived, whose default only logs.
     */
    interface CbModelCallback<T> {
        fun onAttachmentReceived(byteArray: List<CbBlob>) {
            Log.d(TAG, "override to receive call from attachment.")
        }

        fun onError(errorCode: Int, errorMessage: String)

        fun onResponse(model: T)

        fun onResponseId(id: String)
    }

    /**
     * Stored by the run and document entry points. mQueryCallback is also read by
     * getModelFromResultSet to report a row that fails to map.
     */
    private var mQueryCallback: CbQueryCallback<in T>? = null
    private var mModelCallback: CbModelCallback<in T>? = null

    /**
     * Decides whether a query task attaches a change listener, and whether onPostExecute delivers
     * the result of the first execute or leaves delivery to the listener.
     */
    private var mIsLiveQuery: Boolean = false
    /**
     * Controls both the select list that getSelectExpression builds and the branch
     * getModelFromResultSet uses to turn rows back into models, so the two must agree.
     */
    private var mSelectionScope: DbQuery.SELECT = DbQuery.SELECT.ALL
    /**
     * Holds Strings or CbProperty values; getSelectExpression logs any other type and leaves it
     * out of the select list.
     */
    private var mSelectionProperties: List<Any>? = null
    /**
     * The where chain, kept in insertion order. where() clears it and adds a FIRST condition, and
     * the String and NestedProperty overloads of and/or throw until it is non-empty.
     */
    private val mWhereConditions: ArrayList<CbExpression> = arrayListOf()
    /**
     * Null until withJoin replaces it with an empty list. The CbProperty overloads of and/or throw
     * ERROR_JOIN_NOT_CALLED while it is null.
     */
    private var mJoinConditions: ArrayList<CbExpression>? = null
    /**
     * Property is either a String or a CbProperty. getOrderByExpression yields no ordering when
     * the type is UNDEFINED or no property has been set.
     */
    private var mOrderType: DbQuery.ORDER = DbQuery.ORDER.UNDEFINED
    private var mOrderPropertyName: Any? = null
    /**
     * The value -1 means unset; formQuery maps -1 to null and then skips the matching limit or
     * offset argument.
     */
    private var mRowsLimit = -1
    private var mOffsetIndex = -1

    companion object {

        fun <S : CbModel> from(database: CbHelper): DeQuery<S> {
            return DeQuery(database)
        }

        private fun isNull(obj: Any?): Boolean = obj == null

        const val ERROR_CANT_ATTACH_CHANGE_LISTENER =
            "change listener can only be assigned after running the query"
        const val ERROR_WHERE_NOT_CALLED = "You must add a where clause first."
        const val ERROR_JOIN_NOT_CALLED = "You must call withJoin first"
        const val ERROR_INVALID_QUERY_FORMED =
            "An error ocurred while preparing the query. Check Docs."
        const val ERROR_RESULT_NULL = "Result returned null for this query."
        const val ERROR_CODE_ID_NULL = 100
        private const val ERROR_ID_NULL = "Model id can not be null"
        const val ERROR_CODE_MODEL_NULL = 101
        private const val ERROR_MODEL_NULL = "Model can not be null"
        const val ERROR_CODE_EXCEPTION = 102
        private const val ERROR_EXCEPTION = "Internal exception."
        const val ERROR_CODE_RESULT_NULL = 103
        const val ERROR_CODE_NO_ERROR = 0
        const val ERROR_CODE_DOCUMENT_NULL = 104
        private const val ERROR_DOCUMENT_NULL = "Document not present in the database."
        const val ERROR_INVALID_LIMIT_VALUE = "Limit value passed is invalid."

        /**
         * Turns an error code into its message. Any code not listed throws
         * IllegalArgumentException, so a new code returned by a document or blob helper needs an
         * entry here, or the dispatch throws instead of calling onError.
         */
        private fun getMessageByErrorCode(errorCode: Int): String {
            return when (errorCode) {
                ERROR_CODE_EXCEPTION -> ERROR_EXCEPTION
                ERROR_CODE_ID_NULL -> ERROR_ID_NULL
                ERROR_CODE_MODEL_NULL -> ERROR_MODEL_NULL
                ERROR_CODE_RESULT_NULL -> ERROR_RESULT_NULL
                ERROR_CODE_DOCUMENT_NULL -> ERROR_DOCUMENT_NULL
                ERROR_CODE_NO_ERROR -> ""
                else -> throw IllegalArgumentException("Invalid error code provided.")
            }
        }

        private const val TAG = "DeQuery"
    }

    /**
     * Only sets the scope. PROPERTIES without a prior property list leaves just Meta.id in the
     * select list on a non-join query.
     */
    fun select(scope: DbQuery.SELECT): DeQuery<T> {
        mSelectionScope = scope
        return this
    }

    /**
     * With no names the scope becomes ID, so a non-join query selects only Meta.id. For example,
     * select("name", "age") sets PROPERTIES with those two strings, and getSelectExpression adds
     * them after Meta.id.
     */
    fun select(vararg properties: String): DeQuery<T> {
        if (properties.isEmpty()) mSelectionScope = DbQuery.SELECT.ID
        else {
            mSelectionScope = DbQuery.SELECT.PROPERTIES
            mSelectionProperties = listOf(*properties)
        }
        return this
    }

    /**
     * Unlike the String overload, an empty argument list means ALL. In that case the previous
     * property list is left in place but is not read under ALL.
     */
    fun select(vararg properties: CbDataSource.CbProperty): DeQuery<T> {
        if (properties.isEmpty()) mSelectionScope = DbQuery.SELECT.ALL
        else {
            mSelectionScope = DbQuery.SELECT.PROPERTIES
            mSelectionProperties = listOf(*properties)
        }
        return this
    }

    /**
     * Builds the ON clause as the equality of the two alias-qualified properties, such as a.userId
     * = b.ownerId for aliases a and b. Assigning a new empty list drops any join conditions added
     * after an earlier withJoin.
     */
    fun withJoin(
        fromDsProperty: CbDataSource.CbProperty,
        joinDsProperty: CbDataSource.CbProperty
    ): DeQuery<T> {
        this.joinExpr = Expression.property(fromDsProperty.property).from(fromDsProperty.dataSource.aliasName)
            .equalTo(
                Expression.property(joinDsProperty.property)
                    .from(joinDsProperty.dataSource.aliasName)
            )
        this.mJoinConditions = arrayListOf()
        this.fromDs = fromDsProperty.dataSource
        this.joinDs = joinDsProperty.dataSource
        return this
    }

    /**
     * Clearing the list also drops nested expressions and any condition added by setFullTextIndex,
     * so where() must come first in a chain. Calling it again starts a new chain.
     */
    fun where(
        property: String,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        mWhereConditions.clear()
        mWhereConditions.add(CbWhere.create(CONCAT.FIRST, property, value, comparisonType))
        return this
    }

    /**
     * Registers a document change listener and returns its token for removeDocumentListener.
     * Nothing is reported until the document first changes. Each change re-reads the document and
     * maps it with classType, not mClassType, reporting either the model or an error message
     * through res.
     */
    fun getLive(
        classType: Class<T>,
        documentId: String,
        res: (CbDocumentLiveData<T>) -> Unit
    ): ListenerToken {
        val query = this
        val token = mDatabase.db.addDocumentChangeListener(
            documentId
        )
        { _ ->
            try {
                // After a delete or purge the lookup returns null, which is reported as a null
                // model with a message that carries the id.
                val doc =
                    query.mDatabase.db.getDocument(documentId)
                if (doc == null) {
                    val errorMessage = "Error: document does not exist. ID: $documentId"
                    res(
                        CbDocumentLiveData(
                            null,
                            errorMessage
                        )
                    )
                } else {

                    val docProp = doc.toMap()
                    val obj =
                        toModel(
                            docProp,
                            classType,
                            query.mDatabase.converter
                        )
                    val msg = "Success."
                    res(CbDocumentLiveData(obj, msg))
                }
            } catch (e: CouchbaseLiteException) {
                val errorMessage = e.message.toString()
                res(CbDocumentLiveData(null, errorMessage))
            }
        }
        return token
    }

    fun removeDocumentListener(listener: ListenerToken) {
        mDatabase.db.removeChangeListener(listener)
    }

    /**
     * Adds an AND condition on a top-level property. Throws when no where() has started the chain.
     */
    fun and(
        property: String,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        mWhereConditions.add(CbWhere.create(CONCAT.AND, property, value, comparisonType))

        return this
    }

    /**
     * getExpressionSubType turns this into an ANY ... SATISFIES test over the elements of the
     * array named by the NestedProperty.
     */
    fun and(
        nestedProperty: NestedProperty,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        mWhereConditions.add(CbWhere.create(CONCAT.AND, nestedProperty, value, comparisonType))

        return this
    }

    /**
     * A join condition, folded into the ON clause by addJoinExpr. ArrayList.add returns true, so
     * the elvis branch runs only when mJoinConditions is null, that is before withJoin.
     */
    fun and(
        property: CbDataSource.CbProperty,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        mJoinConditions?.add(CbWhere.create(CONCAT.AND, property, value, comparisonType))
            ?: throw IllegalArgumentException(ERROR_JOIN_NOT_CALLED)

        return this
    }

    /**
     * Adds an OR condition; getWhereExpression folds left to right, so it combines with everything
     * added before it.
     */
    fun or(property: String, comparisonType: DbQuery.WHERE, value: Any?): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        mWhereConditions.add(CbWhere.create(CONCAT.OR, property, value, comparisonType))
        return this
    }

    /**
     * The OR form of the NestedProperty condition, built the same way as its AND form.
     */
    fun or(
        nestedProperty: NestedProperty,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        mWhereConditions.add(CbWhere.create(CONCAT.OR, nestedProperty, value, comparisonType))

        return this
    }

    /**
     * Adds an OR join condition to the ON clause. Throws until withJoin has been called.
     */
    fun or(
        property: CbDataSource.CbProperty,
        comparisonType: DbQuery.WHERE,
        value: Any?
    ): DeQuery<T> {
        mJoinConditions?.add(CbWhere.create(CONCAT.OR, property, value, comparisonType))
            ?: throw IllegalArgumentException(ERROR_JOIN_NOT_CALLED)

        return this
    }

    /**
     * Each value becomes its own OR condition on the same property, and list arguments are
     * expanded element by element. For example, or("status", EQUALS, "a", listOf("b", null))
     * appends status = "a" and status = "b". With no values nothing is added. A single non-list
     * argument resolves to the non-vararg overload instead.
     */
    fun or(
        property: String,
        comparisonType: DbQuery.WHERE,
        vararg valueArgs: Any
    ): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        // checkIsEmpty keeps non-list values and non-empty lists, so an empty list adds nothing.
        valueArgs.filter { checkIsEmpty(it) }.forEach {
            if (it is List<*>) {
                it.forEach { value ->
                    value?.run {
                        mWhereConditions.add(
                            CbWhere.create(
                                CONCAT.OR,
                                property,
                                this,
                                comparisonType
                            )
                        )
                    }
                }
            } else
                mWhereConditions.add(
                    CbWhere.create(
                        CONCAT.OR,
                        property,
                        it,
                        comparisonType
                    )
                )
        }
        return this
    }

    /**
     * Accepts either a started where chain or non-empty join conditions, and adds the same object
     * to both lists when a join exists. It sets concatType on the caller's instance, so reusing
     * one NestedExpression in later and/or calls changes how it links everywhere it was added.
     */
    fun and(nestedExpression: NestedExpression): DeQuery<T> {
        if (mWhereConditions.isEmpty() && mJoinConditions.isNullOrEmpty()) throw IllegalArgumentException(
            ERROR_WHERE_NOT_CALLED
        )
        nestedExpression.concatType = CONCAT.AND
        this.mWhereConditions.add(nestedExpression)
        mJoinConditions?.add(nestedExpression)
        return this
    }

    /**
     * Unlike the AND form, this checks only the where chain, so a join-only query must already
     * have where conditions.
     */
    fun or(nestedExpression: NestedExpression): DeQuery<T> {
        if (mWhereConditions.isEmpty()) throw IllegalArgumentException(ERROR_WHERE_NOT_CALLED)
        nestedExpression.concatType = CONCAT.OR
        this.mWhereConditions.add(nestedExpression)
        mJoinConditions?.add(nestedExpression)
        return this
    }

    /**
     * Returns true for values to keep: any non-list value, or a list with at least one element.
     */
    fun checkIsEmpty(it: Any): Boolean {
        return if (it is List<*>)
            it.isNotEmpty()
        else
            true
    }

    /**
     * Only one ordering is held, so a later orderBy call replaces this one. The property is used
     * unqualified, as suited to non-join queries.
     */
    fun orderBy(property: String, orderType: DbQuery.ORDER): DeQuery<T> {
        mOrderType = orderType
        mOrderPropertyName = property
        return this
    }

    /**
     * Qualifies the property with its data source alias, as the join path needs.
     */
    fun orderBy(property: CbDataSource.CbProperty, orderType: DbQuery.ORDER): DeQuery<T> {
        mOrderType = orderType
        mOrderPropertyName = property
        return this
    }

    /**
     * A maxRows of zero or less is only logged, leaving the earlier limit and offset in place. The
     * offset is recorded only together with a valid limit, and the default -1 keeps an offset set
     * earlier. For example, limit(20, 40) makes formQuery apply LIMIT 20 OFFSET 40.
     */
    fun limit(maxRows: Int, offsetIndex: Int = -1): DeQuery<T> {
        if (maxRows > 0) {
            mRowsLimit = maxRows
            if (offsetIndex > -1) mOffsetIndex = offsetIndex
        } else {
            Log.d(
                TAG, """Limit and/or offset cannot be less than 0.
                |Max rows passed: $maxRows
                |Offset index passed: $offsetIndex
            """.trimMargin()
            )
        }
        return this
    }

    override fun explained() {

    }

    /**
     * Needs both the token and the query. The token is not cleared afterwards, so a second call
     * passes the same token again.
     */
    fun removeListener() {

        if (mLiveQueryToken != null && mQuery != null) {
            mQuery!!.removeChangeListener(mLiveQueryToken!!)
        }
    }

    /**
     * A one-shot run. The task builds the query off the main thread and hands the list to the
     * callback through onPostExecute.
     */
    override fun run(classType: Class<T>, callback: CbQueryCallback<in T>) {

        this.mClassType = classType
        mQueryCallback = callback
        mIsLiveQuery = false
        ProcessQueryTask(this).execute()

    }

    /**
     * The change listener is attached before the first execute. onPostExecute skips delivery in
     * live mode, so the callback receives only lists produced by the listener.
     */
    override fun runAsLiveQuery(classType: Class<T>, callback: CbQueryCallback<in T>) {

        this.mClassType = classType
        mQueryCallback = callback
        mIsLiveQuery = true
        ProcessQueryTask(this).execute()
    }

    enum class RequestType {
        GET, UPDATE, SAVE, DELETE
    }

    /**
     * Runs one document request in doInBackground and dispatches its result in onPostExecute.
     * modelId and model default to null, and each helper turns a null it needs into an error code
     * rather than throwing.
     */
    private class ProcessModelTask<T : CbModel>(
        private val modelCallback: CbModelCallback<in T>,
        private val cbQuery: DeQuery<T>,
        private val request: RequestType,
        private val modelId: String? = null,
        private val model: T? = null
    ) : AsyncTask<Unit, Unit, Pair<T?, Int>>() {

        override fun doInBackground(vararg params: Unit?): Pair<T?, Int> {
            return when (request) {
                RequestType.GET -> cbQuery.getDocument(modelId)
                RequestType.SAVE -> cbQuery.saveDocument(model)
                RequestType.UPDATE -> cbQuery.updateDocument(modelId, model)
                RequestType.DELETE -> cbQuery.deleteDocument(modelId)
            }
        }

        override fun onPostExecute(result: Pair<T?, Int>?) {
            super.onPostExecute(result)
            // A null result throws a NullPointerException with this message instead of reaching a
            // callback.
            Objects.requireNonNull(result, "Failed to process the result of query. Result is null.")
            val pair = result!!
            // A null model means failure, and the error code in second selects the message. On
            // success onResponseId follows onResponse only when the model has an _id.
            when (val model = pair.first) {
                null -> modelCallback.onError(pair.second, getMessageByErrorCode(pair.second))
                else -> {
                    modelCallback.onResponse(model)
                    model._id?.let { modelCallback.onResponseId(it) }

                }
            }
        }
    }

    /**
     * Returns ID_NULL when modelId is null, and MODEL_NULL when the document is missing or toModel
     * returns null. On success the model's _id is set from modelId.
     */
    private fun getDocument(modelId: String?): Pair<T?, Int> {

        // The return statements inside these inline lambdas return from getDocument itself.
        return modelId?.run {
            val document = mDatabase.db.getDocument(modelId)
            document?.run { document.toMap() }?.let {
                return when (val model = toModel(
                    it,
                    mClassType,
                    mDatabase.converter
                )) {
                    null -> {
                        Pair(null, ERROR_CODE_MODEL_NULL)
                    }
                    else -> {
                        model._id = modelId
                        Pair(model, ERROR_CODE_NO_ERROR)
                    }
                }
            }
            return Pair(null, ERROR_CODE_MODEL_NULL)
        } ?: Pair(null, ERROR_CODE_ID_NULL)
    }

    /**
     * Returns MODEL_NULL for a null model, and EXCEPTION when Couchbase Lite throws. The returned
     * model is re-read from the database after the save.
     */
    private fun saveDocument(model: T?): Pair<T?, Int> {

        model?.run {

            _id?.run {
                // When a document with this non-blank id already exists, the call becomes an
                // update, so its data and blobs go through updateDocument instead of a new
                // document.
                if (isNotBlank() && exists(_id)) return updateDocument(_id, model)
            }

            try {

                // A model without an _id is saved under an id generated by Couchbase Lite.
                val document = _id?.let {
                    MutableDocument(it, toMap(this, mDatabase.converter))
                } ?: MutableDocument(toMap(this, mDatabase.converter))

                // Blobs are set after the data map, each under its own name with its MIME type, so
                // a blob name that matches a data key replaces that value.
                blobs?.forEach {
                    document.setBlob(it.name, Blob(it.mimeType, it.data))
                }

                mDatabase.db.save(document)

                // Reading document.id after the save picks up a generated id as well. The document
                // is then read back so the returned model reflects what was stored.
                val id = document.id
                val doc = mDatabase.db.getDocument(id)
                doc?.run { doc.toMap() }?.let { docProp ->

                    return when (val saved = toModel(
                        docProp,
                        mClassType,
                        mDatabase.converter
                    )) {
                        null -> {
                            Pair(null, ERROR_CODE_MODEL_NULL)
                        }
                        else -> {
                            saved._id = id
                            Pair(saved, ERROR_CODE_NO_ERROR)
                        }
                    }
                }

                return Pair(null, ERROR_CODE_MODEL_NULL)

            } catch (e: CouchbaseLiteException) {
                Log.e(TAG, " Some error while saving model : ", e)
                return Pair(null, ERROR_CODE_EXCEPTION)
            }
        } ?: return Pair(null, ERROR_CODE_MODEL_NULL)
    }

    /**
     * setData replaces the whole content of the existing document with the model's map, so
     * properties the map lacks are gone after the save. A missing document yields MODEL_NULL, and
     * a null id or model yields ID_NULL or MODEL_NULL before any database access.
     */
    private fun updateDocument(modelId: String?, model: T?): Pair<T?, Int> {
        modelId ?: return Pair(null, ERROR_CODE_ID_NULL)
        model ?: return Pair(null, ERROR_CODE_MODEL_NULL)
        try {
            val document = mDatabase.db.getDocument(modelId)?.toMutable()

            document?.run {

                setData(toMap(model, mDatabase.converter))

                model.blobs?.forEach {
                    // Blob content is passed as an InputStream over the model's bytes, where
                    // saveDocument passes the byte array itself.
                    setBlob(it.name, Blob(it.mimeType, it.data.inputStream()))
                }

                mDatabase.db.save(document)
            }

            // Null when the document did not exist, which leads to MODEL_NULL below.
            val savedId = document?.id
            Log.d(TAG, "Current Id: $modelId")
            Log.d(TAG, "Saved Id: $savedId")
            savedId?.run {
                if (savedId.isNotBlank()) {
                    // The document is re-read so the returned model holds the stored content, with
                    // _id set from the saved id.
                    val doc = mDatabase.db.getDocument(savedId)
                    return when (val updateModel = toModel(
                        doc.toMap(),
                        mClassType,
                        mDatabase.converter
                    )) {
                        null -> {
                            Pair(null, ERROR_CODE_MODEL_NULL)
                        }
                        else -> {
                            updateModel._id = savedId
                            Pair(updateModel, ERROR_CODE_NO_ERROR)
                        }
                    }
                } else {
                    return Pair(null, ERROR_CODE_MODEL_NULL)
                }
            } ?: return Pair(null, ERROR_CODE_MODEL_NULL)


        } catch (e: CouchbaseLiteException) {
            Log.e(TAG, "Error while updating model : ", e)
            return Pair(null, ERROR_CODE_EXCEPTION)
        }
    }

    /**
     * Returns DOCUMENT_NULL when the id is absent from the database, and ID_NULL for a null id. On
     * success the model holds the content the document had before deletion.
     */
    private fun deleteDocument(modelId: String?): Pair<T?, Int> {

        modelId?.run {
            return if (exists(this)) {
                val document = mDatabase.db.getDocument(modelId)
                mDatabase.db.delete(document)

                // The document object fetched before the delete still carries its properties, so
                // they can be mapped after the delete.
                val deleteModel = document.toMutable().toMap()

                when (val model = toModel(
                    deleteModel,
                    mClassType,
                    mDatabase.converter
                )) {
                    null -> Pair(null, ERROR_CODE_MODEL_NULL)
                    else -> {
                        model._id = modelId
                        Pair(model, ERROR_CODE_NO_ERROR)
                    }
                }
            } else Pair(null, ERROR_CODE_DOCUMENT_NULL)

        } ?: return Pair(null, ERROR_CODE_ID_NULL)

    }

    /**
     * Turns the recorded builder state into mQuery. With a join it builds SELECT ... FROM fromDs
     * JOIN joinDs ON joinExpr and does not read the where chain, so filters come only from join
     * conditions. Otherwise it builds SELECT ... FROM database WHERE chain. Ordering, limit and
     * offset are appended last on both paths.
     */
    private fun formQuery() {

        val selectResults: Array<SelectResult> = getSelectExpression()

        val orderByExpression: Ordering? = getOrderByExpression()

        // A limit of 10 with an offset of 20 gives mLimit 10 and mOffset 20; an unset offset gives
        // null, so only LIMIT is applied.
        val mLimit: Int? = if (mRowsLimit != -1) mRowsLimit else null
        val mOffset: Int? = if (mOffsetIndex != -1) mOffsetIndex else null

        if (joinExpr != null) {

            // withJoin sets fromDs together with joinExpr, so this throws only when the two have
            // been changed apart.
            fromDs ?: run { throw IllegalArgumentException(ERROR_JOIN_NOT_CALLED) }

            // Building the join also folds the join conditions into joinExpr.
            val query: Join = getJoinExpression()

            val baseQuery = QueryBuilder.select(*selectResults)
                .from(DataSource.database(this.mDatabase.db).`as`(fromDs!!.aliasName))
                .join(query)

            // This result has no ordering; when an ordering exists the block below replaces it.
            mQuery = when {
                isNull(mLimit).not() && isNull(mOffset).not() ->
                    baseQuery.limit(
                        Expression.value(mLimit),
                        Expression.value(mOffset)
                    )
                isNull(mLimit).not() ->
                    baseQuery.limit(Expression.value(mLimit))
                else -> baseQuery
            }
            // When an ordering is set, ordering, limit and offset are chained onto the join
            // instead.
            orderByExpression?.let { baseQuery.orderBy(orderByExpression) }?.apply {
                // Here this is the ordered join, so limit and offset are applied after ORDER BY.
                mQuery = when {
                    isNull(mLimit).not() && isNull(mOffset).not() ->
                        this.limit(
                            Expression.value(mLimit),
                            Expression.value(mOffset)
                        )
                    isNull(mLimit).not() ->
                        this.limit(Expression.value(mLimit))
                    else -> this

                }
            }

        } else {
            // Null when there are no conditions, or when the chain collapses to null in
            // getWhereExpression; the query then has no WHERE.
            val expression: Expression? = getWhereExpression(this.mWhereConditions)
            var orderByResultSet: OrderBy? = null
            val resultSet = QueryBuilder.select(*selectResults)
                .from(DataSource.database(this.mDatabase.db))
            val whereResultSet = expression?.let { resultSet.where(it) }
            // The ordering attaches to the latest stage, either the WHERE stage or the FROM stage
            // when there is no WHERE.
            orderByExpression?.apply {
                orderByResultSet = if (isNull(whereResultSet)) {
                    resultSet.orderBy(orderByExpression)
                } else {
                    whereResultSet?.orderBy(orderByExpression)
                }
            }
            // Picks the last stage built (FROM, WHERE or ORDER BY) and then applies limit and
            // offset to it. For example, a where chain with an ordering and limit(5) gives
            // select.from.where.orderBy.limit(5), while no where and no ordering puts the limit
            // straight on the FROM stage.
            mQuery = when {
                isNull(whereResultSet) -> {
                    when {
                        isNull(orderByResultSet) -> {
                            when {
                                isNull(mLimit).not() && isNull(mOffset).not() -> {
                                    resultSet.limit(
                                        Expression.value(mLimit),
                                        Expression.value(mOffset)
                                    )
                                }
                                isNull(mLimit).not() -> {
                                    resultSet.limit(Expression.value(mLimit))
                                }
                                else -> resultSet
                            }
                        }
                        // An offset without a limit is never applied, since limit() records an
                        // offset only together with a limit.
                        isNull(mLimit) -> orderByResultSet
                        isNull(mOffset).not() -> {
                            orderByResultSet?.limit(
                                Expression.value(mLimit),
                                Expression.value(mOffset)
                            )
                        }
                        else -> {
                            orderByResultSet?.limit(Expression.value(mLimit))
                        }
                    }
                }
                isNull(orderByResultSet) -> {
                    when {
                        isNull(mLimit).not() && isNull(mOffset).not() -> {
                            whereResultSet?.limit(
                                Expression.value(mLimit),
                                Expression.value(mOffset)
                            )
                        }
                        isNull(mLimit).not() -> {
                            whereResultSet?.limit(Expression.value(mLimit))
                        }
                        else -> whereResultSet
                    }
                }
                isNull(mLimit).not() && isNull(mOffset).not() -> {
                    orderByResultSet?.limit(
                        Expression.value(mLimit),
                        Expression.value(mOffset)
                    )
                }
                isNull(mLimit).not() -> {
                    orderByResultSet?.limit(Expression.value(mLimit))
                }
                else -> orderByResultSet
            }
            // Logs the query plan, or the fallback text when mQuery is null.
            Log.d("DbQuery", mQuery?.explain() ?: "Not working")
        }
        Log.d(TAG, mQuery.toString())
    }

    /**
     * Skips formQuery and runs the Query the caller builds. selectionScope must match that query's
     * select list, because getModelFromResultSet reads rows by scope; ALL expects an id column and
     * a dictionary keyed by the database name. The old live listener is detached before mQuery is
     * replaced.
     */
    fun runCustomQuery(
        queryFunction: () -> Query,
        isLive: Boolean = false,
        classType: Class<T>,
        selectionScope: DbQuery.SELECT = DbQuery.SELECT.ALL,
        callback: CbQueryCallback<in T>
    ) {
        removeListener()
        mQuery = queryFunction.invoke()
        mClassType = classType
        mQueryCallback = callback
        mIsLiveQuery = isLive
        mSelectionScope = selectionScope
        ProcessCustomQueryTask(this).execute()
    }

    /**
     * Like ProcessQueryTask, but it neither removes the old listener nor calls formQuery;
     * runCustomQuery has already done both.
     */
    private class ProcessCustomQueryTask<T : CbModel> constructor(private val cbQuery: DeQuery<T>) :
        AsyncTask<Unit, Unit, List<T>?>() {

        override fun doInBackground(vararg p0: Unit?): List<T>? {

            if (cbQuery.mIsLiveQuery) {
                // In live mode each change maps its results on a new Thread and posts the list to
                // the main looper.
                cbQuery.mLiveQueryToken = cbQuery.mQuery?.addChangeListener { change ->

                    try {
                        Thread {
                            change?.results?.run {
                                returnResultAsCallback(
                                    cbQuery.getModelFromResultSet(
                                        this
                                    )
                                )
                            }
                        }.start()
                    } catch (e: Exception) {

                    }

                }
            }

            // Runs the query once. The result reaches the callback only in one-shot mode, through
            // onPostExecute.
            return cbQuery.execute()
        }

        override fun onPostExecute(result: List<T>?) {


            if (!cbQuery.mIsLiveQuery) returnResultAsCallback(result)

        }

        /**
         * Posts onto the main looper, so callbacks run on the main thread even when called from a
         * worker thread. A null list becomes an onError with RESULT_NULL.
         */
        fun returnResultAsCallback(result: List<T>?) {
            Handler(Looper.getMainLooper()).post {
                when (result) {
                    null -> cbQuery.mQueryCallback?.onError(
                        ERROR_CODE_RESULT_NULL,
                        ERROR_RESULT_NULL
                    )
                    else -> cbQuery.mQueryCallback?.onResponse(result)

                }
            }
        }


    }

    /**
     * Returns an empty list when mQuery is null or execution throws. Such errors are only logged,
     * so callers see an empty list rather than onError.
     */
    private fun execute(): List<T> {
        var list: List<T> = arrayListOf()
        try {
            mQuery?.execute()?.run {
                list = getModelFromResultSet(this)
            }
        } catch (e: CouchbaseLiteException) {
            Log.e(TAG, "Error in Query Wrapper, Query execution : ", e)
            e.printStackTrace()
        }

        return list
    }

    /**
     * Under ALL each row holds an id column and a dictionary keyed by the database name, which is
     * mapped after _id is copied into it. Under ID and PROPERTIES the whole row map goes to
     * toModel. Rows that toModel turns into null are dropped, a row that throws is reported
     * through onError while the loop goes on, and a null result set gives an empty list.
     */
    private fun getModelFromResultSet(resultSet: ResultSet?): List<T> {
        resultSet?.run {
            val list = arrayListOf<T>()
            when (mSelectionScope) {
                DbQuery.SELECT.ALL -> {
                    forEach {
                        try {
                            // SelectResult.all() nests each document's properties under the data
                            // source name, which on the non-join path is the database name because
                            // no alias is set.
                            val data = it?.getDictionary(mDatabase.db.name)
                            Log.d(
                                "$TAG Dictionary data",
                                data?.keys.toString()
                            )
                            // "id" is the result key of the Meta.id column that
                            // getSelectExpression puts first.
                            data?.toMap()?.apply { put("_id", it.getString("id")) }?.let { map ->
                                toModel(
                                    map,
                                    mClassType,
                                    mDatabase.converter
                                )
                            }?.let { model -> list.add(model) }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            // Called on the thread doing the mapping, not posted to the main
                            // looper, so one query can produce both onError and onResponse.
                            mQueryCallback?.onError(
                                ERROR_CODE_RESULT_NULL,
                                e.localizedMessage
                            )
                        }
                    }
                }
                DbQuery.SELECT.ID -> {
                    forEach {
                        try {

                            toModel(
                                it.toMap(),
                                mClassType,
                                mDatabase.converter
                            )?.let { model -> list.add(model) }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            mQueryCallback?.onError(
                                ERROR_CODE_RESULT_NULL,
                                e.localizedMessage
                            )
                        }
                    }
                }
                DbQuery.SELECT.PROPERTIES -> {
                    forEach {
                        try {
                            toModel(
                                it.toMap(),
                                mClassType,
                                mDatabase.converter
                            )?.let { model -> list.add(model) }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            mQueryCallback?.onError(
                                ERROR_CODE_RESULT_NULL,
                                e.localizedMessage
                            )
                        }
                    }
                }
                else -> {
                }
            }

            return list

        } ?: return arrayListOf()
    }

    /**
     * Runs the builder query off the main thread: detach the old listener, build the query,
     * optionally attach a live listener, then execute once.
     */
    private class ProcessQueryTask<T : CbModel> constructor(
        private val cbQuery: DeQuery<T>
    ) : AsyncTask<Unit, Unit, List<T>?>() {

        override fun doInBackground(vararg params: Unit?): List<T>? {

            // Must run before formQuery replaces mQuery, or the old listener could not be removed
            // from the query it was attached to.
            cbQuery.removeListener()
            cbQuery.formQuery()
            if (cbQuery.mIsLiveQuery) {
                cbQuery.mLiveQueryToken = cbQuery.mQuery?.addChangeListener { change ->

                    try {
                        // Every change starts its own thread, so results from changes that come
                        // close together can reach the callback in any order.
                        Thread {
                            change.results?.run {
                                returnResultAsCallback(
                                    cbQuery.getModelFromResultSet(
                                        this
                                    )
                                )
                            }
                        }.start()
                    } catch (e: Exception) {

                    }

                }
            }
            return cbQuery.execute()

        }

        override fun onPostExecute(result: List<T>?) {
            if (!cbQuery.mIsLiveQuery) returnResultAsCallback(result)
        }

        fun returnResultAsCallback(result: List<T>?) {
            Handler(Looper.getMainLooper()).post {
                when (result) {
                    null -> cbQuery.mQueryCallback?.onError(
                        ERROR_CODE_RESULT_NULL,
                        ERROR_RESULT_NULL
                    )
                    else -> {
                        cbQuery.mQueryCallback?.onResponse(result)
                    }
                }
            }
        }

    }

    /**
     * A null id gives false; otherwise true when the database returns a document for the id.
     */
    override fun exists(id: String?): Boolean {
        return id?.let { mDatabase.db.getDocument(it) != null } ?: false
    }

    /**
     * Stores class type and callback, then runs the SAVE request; the task is given the callback
     * directly.
     */
    override fun save(classType: Class<T>, model: T, callback: CbModelCallback<in T>) {
        mClassType = classType
        mModelCallback = callback
        ProcessModelTask(callback, this, RequestType.SAVE, model = model).execute()
    }

    /**
     * The id comes from the id argument, not from the model's _id.
     */
    override fun update(
        classType: Class<T>,
        id: String,
        model: T,
        callback: CbModelCallback<in T>
    ) {
        mClassType = classType
        mModelCallback = callback
        ProcessModelTask(callback, this, RequestType.UPDATE, id, model).execute()
    }

    /**
     * A null modelId reaches deleteDocument and comes back as ID_NULL through onError.
     */
    override fun delete(classType: Class<T>, modelId: String?, callback: CbModelCallback<in T>) {
        mClassType = classType
        mModelCallback = callback
        ProcessModelTask(callback, this, RequestType.DELETE, modelId).execute()
    }

    /**
     * The model is mapped with mClassType, which is set here before the task starts.
     */
    override fun get(classType: Class<T>, id: String, callback: CbModelCallback<in T>) {
        mClassType = classType
        mModelCallback = callback
        ProcessModelTask(callback, this, RequestType.GET, id).execute()
    }

    /**
     * Result shape shared by the blob helpers: a null first value means success, and second holds
     * either a document id or a list of blobs. This one stores the stream under attachmentName,
     * replacing a blob of the same name, and reports the document id.
     */
    private fun saveBlob(
        modelId: String,
        attachmentName: String,
        mimeType: String,
        data: InputStream
    ): Pair<Int?, Pair<String?, List<CbBlob>?>> {

        return if (exists(modelId)) {
            try {
                val doc = mDatabase.db.getDocument(modelId)
                val mDoc = doc.toMutable()
                mDoc.setBlob(attachmentName, Blob(mimeType, data))
                mDatabase.db.save(mDoc)

                Pair(null, Pair(modelId, null))
            } catch (e: CouchbaseLiteException) {
                Log.e(TAG, "Error saving the attachment. " + e.message)
                Pair(ERROR_CODE_EXCEPTION, Pair(null, null))
            }
        } else {
            Pair(ERROR_CODE_MODEL_NULL, Pair(null, null))
        }
    }

    /**
     * Only an existing blob can be updated; a missing one yields RESULT_NULL. The new content
     * keeps the old blob's content type.
     */
    private fun updateBlob(
        modelId: String,
        attachmentName: String,
        data: InputStream
    ): Pair<Int?, Pair<String?, List<CbBlob>?>> {

        return if (exists(modelId)) {
            try {
                val doc = mDatabase.db.getDocument(modelId)
                val mDoc = doc.toMutable()
                if (mDoc.getBlob(attachmentName) == null) {
                    return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                }
                val blob = mDoc.getBlob(attachmentName)
                    ?: return Pair(ERROR_CODE_MODEL_NULL, Pair(null, null))
                mDoc.setBlob(attachmentName, Blob(blob.contentType, data))
                mDatabase.db.save(mDoc)

                Pair(null, Pair(modelId, null))
            } catch (e: CouchbaseLiteException) {
                Log.e(TAG, "Error updating the attachment. " + e.message)
                Pair(ERROR_CODE_EXCEPTION, Pair(null, null))
            }
        } else {
            Pair(ERROR_CODE_MODEL_NULL, Pair(null, null))
        }
    }

    /**
     * Looks first for a top-level blob named attachmentName. Otherwise it falls back to the
     * _attachments dictionary and returns the named entry, or every entry when that name is
     * absent. A missing document gives MODEL_NULL, and a Couchbase Lite exception gives
     * RESULT_NULL.
     */
    private fun getBlob(
        modelId: String,
        attachmentName: String
    ): Pair<Int?, Pair<String?, List<CbBlob>?>> {

        return if (exists(modelId)) {
            try {
                val doc = mDatabase.db.getDocument(modelId)
                if (doc.getBlob(attachmentName) == null) {
                    // Fall back to blobs kept in the "_attachments" dictionary
                    return if (doc.contains("_attachments")) {
                        val dic = doc.getDictionary("_attachments")
                            ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                        return if (dic.contains(attachmentName)) {
                            val blob = dic.getBlob(attachmentName)
                                ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))

                            // The array is sized to blob.length(), and readFully fills exactly
                            // that many bytes from the content stream.
                            val bArray = ByteArray(blob.length().toInt())
                            blob.contentStream?.use { DataInputStream(it).readFully(bArray) }
                            val mime = blob.contentType

                            Pair(null, Pair(null, listOf(CbBlob(attachmentName, bArray, mime))))

                        } else {
                            // Every key of the dictionary must hold a blob; the first entry that
                            // does not ends the call with RESULT_NULL.
                            val keys = dic.toMap().keys
                            val blobList = arrayListOf<CbBlob>()
                            keys.forEach {
                                val blob = dic.getBlob(it)
                                    ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                                val bArray = ByteArray(blob.length().toInt())
                                blob.contentStream?.use { DataInputStream(it).readFully(bArray) }
                                val mime = blob.contentType
                                blobList.add(CbBlob(it, bArray, mime))
                            }
                            Pair(null, Pair(null, blobList))
                        }


                    } else {
                        Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                    }
                }

                // The top-level path reads all the bytes at once through blob.content.
                val blob = doc.getBlob(attachmentName)
                    ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                val byteArray = blob.content
                    ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                val mime = blob.contentType

                val model =
                    CbBlob(attachmentName, byteArray, mime)
                Pair(null, Pair(null, listOf(model)))
            } catch (e: CouchbaseLiteException) {
                Log.d(TAG, "Error retrieving the attachment. " + e.message)
                Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
            }
        } else {
            Pair(ERROR_CODE_MODEL_NULL, Pair(null, null))
        }
    }

    /**
     * Fails with RESULT_NULL when no blob has that name. The property is set to null and saved,
     * and the document id is reported.
     */
    private fun deleteBlob(
        modelId: String,
        attachmentName: String
    ): Pair<Int?, Pair<String?, List<CbBlob>?>> {
        return if (exists(modelId)) {
            try {
                val doc = mDatabase.db.getDocument(modelId)
                val mDoc = doc.toMutable()

                val inputStream = ByteArrayInputStream("".toByteArray())
                val blob = mDoc.getBlob(attachmentName)
                    ?: return Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
                mDoc.setBlob(attachmentName, Blob(blob.contentType, inputStream))
                mDoc.setBlob(attachmentName, null)
                mDatabase.db.save(mDoc)

                Pair(null, Pair(modelId, null))
            } catch (e: CouchbaseLiteException) {
                Log.e(TAG, "Failed to delete the attachment. " + e.message)
                Pair(ERROR_CODE_RESULT_NULL, Pair(null, null))
            }
        } else {
            Pair(ERROR_CODE_MODEL_NULL, Pair(null, null))
        }
    }

    /**
     * Unlike save and get, attachment calls run processBlobTask on the calling thread, so the
     * callback fires before this method returns and database work runs on the caller's thread.
     */
    override fun saveAttachment(
        classType: Class<T>,
        modelId: String,
        attachmentName: String,
        mimeType: String,
        attachmentData: InputStream,
        callback: CbModelCallback<in T>
    ) {
        mClassType = classType
        mModelCallback = callback
        processBlobTask(
            callback,
            this,
            RequestType.SAVE,
            modelId,
            attachmentName,
            mimeType,
            attachmentData
        )
    }

    /**
     * No MIME type is passed in; updateBlob keeps the existing blob's content type.
     */
    override fun updateAttachment(
        classType: Class<T>,
        modelId: String,
        attachmentName: String,
        attachmentData: InputStream,
        callback: CbModelCallback<in T>
    ) {
        mClassType = classType
        mModelCallback = callback
        processBlobTask(
            callback,
            this,
            RequestType.UPDATE,
            modelId,
            attachmentName,
            "",
            attachmentData
        )
    }

    /**
     * Result blobs come back through onAttachmentReceived, whose default only logs, so callers
     * must override it to receive the data.
     */
    override fun getAttachment(
        classType: Class<T>,
        modelId: String,
        attachmentName: String,
        callback: CbModelCallback<in T>
    ) {
        mClassType = classType
        mModelCallback = callback
        processBlobTask(
            callback,
            this,
            RequestType.GET,
            modelId,
            attachmentName
        )
    }

    /**
     * Success is reported through onResponseId with the document id.
     */
    override fun deleteAttachment(
        classType: Class<T>,
        modelId: String,
        attachmentName: String,
        callback: CbModelCallback<in T>
    ) {
        mClassType = classType
        mModelCallback = callback
        processBlobTask(
            callback,
            this,
            RequestType.DELETE,
            modelId,
            attachmentName
        )
    }

    /**
     * Adds a prefix full-text match on the property as an AND condition of the where chain, or as
     * its first condition when the chain is empty.
     */
    public fun setFullTextIndex(searchString: String, property: String) {
        // where() clears this condition along with the rest of the chain, so it has to be added
        // after where(). The full-text index is created only when formQuery builds the condition.
        mWhereConditions
            .add(
                CbWhere.create(
                    if (mWhereConditions.isEmpty()) CONCAT.FIRST else CONCAT.AND,
                    property,
                    searchString,
                    DbQuery.WHERE.FULL_TEXT_SEARCH
                )
            )
    }

    /**
     * Ids with no document are skipped. Purging runs on the caller's thread, and a Couchbase Lite
     * exception propagates with earlier ids already purged.
     */
    @Throws(CouchbaseLiteException::class)
    fun purgeDocuments(vararg documentIds: String) {
        documentIds
            .filter { exists(it) }
            .map { mDatabase.db.getDocument(it) }
            .forEach {
                mDatabase.db.purge(it)
            }
    }

    /**
     * Runs the same request and dispatch as ProcessModelTask, but on the calling thread.
     */
    private fun processTask(
        modelCallback: CbModelCallback<in T>,
        deQuery: DeQuery<T>,
        request: RequestType,
        modelId: String? = null,
        model: T? = null
    ) {
        val document = when (request) {
            RequestType.GET -> deQuery.getDocument(modelId)
            RequestType.SAVE -> deQuery.saveDocument(model)
            RequestType.UPDATE -> deQuery.updateDocument(modelId, model)
            RequestType.DELETE -> deQuery.deleteDocument(modelId)
        }
        Objects.requireNonNull(document, "Failed to process the result of query. Result is null.")
        when (val result = document.first) {
            null -> modelCallback.onError(document.second, getMessageByErrorCode(document.second))
            else -> {
                modelCallback.onResponse(result)
                result._id?.let { modelCallback.onResponseId(it) }
            }
        }
    }

    /**
     * Turns a blob helper's result into callbacks. For SAVE and UPDATE, a null attachmentData
     * yields a null pair, which requireNonNull turns into a NullPointerException.
     */
    private fun processBlobTask(
        modelCallback: CbModelCallback<in T>,
        deQuery: DeQuery<T>,
        request: RequestType,
        modelId: String,
        attachmentName: String,
        mimeType: String = "",
        attachmentData: InputStream? = null
    ) {
        val pair = when (request) {
            RequestType.GET ->
                deQuery.getBlob(modelId, attachmentName)
            RequestType.SAVE ->
                attachmentData?.let {
                    deQuery.saveBlob(
                        modelId,
                        attachmentName,
                        mimeType,
                        it
                    )
                }
            RequestType.UPDATE ->
                attachmentData?.let {
                    deQuery.updateBlob(
                        modelId,
                        attachmentName,
                        it
                    )
                }
            RequestType.DELETE ->
                deQuery.deleteBlob(modelId, attachmentName)
        }
        Objects.requireNonNull(pair, "Failed to process the result of query. Result is null.")
        val result = pair!!
        when (val errorCode = result.first) {
            null -> {
                val resultId = result.second.first
                val blob = result.second.second
                when {
                    // An id takes precedence: save, update and delete report the id, while get,
                    // which returns no id, reports its blobs.
                    resultId != null -> modelCallback.onResponseId(resultId)
                    blob != null -> modelCallback.onAttachmentReceived(blob)
                    else -> throw IllegalArgumentException("All result values cannot be null.")
                }
            }
            else -> modelCallback.onError(errorCode, getMessageByErrorCode(errorCode))
        }
    }

    /**
     * A synchronous variant. In live mode every change appends its rows to the same responseList,
     * so each delivery also holds all earlier rows plus the initial result.
     */
    private fun processQueryTask(deQuery: DeQuery<T>) {
        val list = deQuery.execute()
        val responseList = arrayListOf<T>()
        responseList.addAll(list)
        if (deQuery.mIsLiveQuery) {
            deQuery.mLiveQueryToken = deQuery.mQuery?.addChangeListener { change ->
                Log.e(TAG, "results : ${change.results?.allResults()?.size}")
                change.results?.let {
                    responseList.addAll(deQuery.getModelFromResultSet(it))
                    returnResultAsCallback(responseList, deQuery)
                }
            }
        } else {
            returnResultAsCallback(list, deQuery)
        }
    }

    /**
     * Calls the callback on the current thread without posting to the main looper.
     */
    fun returnResultAsCallback(result: List<T>?, deQuery: DeQuery<T>) {
        when (result) {
            null -> deQuery.mQueryCallback?.onError(
                ERROR_CODE_RESULT_NULL,
                ERROR_RESULT_NULL
            )
            else -> deQuery.mQueryCallback?.onResponse(result)
        }
    }

    /**
     * Runs on the calling thread. The database and callback are passed as weak references, so an
     * object already collected by then is skipped.
     */
    override fun batchInsert(models: Array<out T>, callback: DbQuery.BatchInsertCallback) {
        processBatchInsertTask(
            WeakReference(mDatabase),
            WeakReference(callback),
            this,
            models
        )
    }

    /**
     * inBatch runs every save in one Couchbase Lite batch. A model counts as inserted when
     * saveDocument returns a non-null model; for example, 5 models with 4 saved give
     * onInsertSuccessful(4, 1). Errors caught inside saveDocument count as failures, and only an
     * exception escaping inBatch reaches onInsertFailed.
     */
    private fun processBatchInsertTask(
        databaseWeakReference: WeakReference<CbHelper>,
        callbackWeakReference: WeakReference<DbQuery.BatchInsertCallback>,
        cbQuery: DeQuery<T>,
        models: Array<out T>
    ) {

        try {
            databaseWeakReference.get()?.run {
                db?.run {
                    inBatch {
                        val helper = databaseWeakReference.get()
                        var success = 0
                        models.forEach { model ->
                            val obj = helper?.let {
                                cbQuery.saveDocument(model).first
                            }
                            obj?.run {
                                success++
                            }
                        }
                        callbackWeakReference.get()?.onInsertSuccessful(success, models.size - success)
                    }
                }
            }
        } catch (ex: CouchbaseLiteException) {
            Log.e(TAG, "Batch Insertion Error ", ex)
            ex.printStackTrace()
            callbackWeakReference.get()?.onInsertFailed(ERROR_CODE_EXCEPTION, ex.localizedMessage)
        }
    }

    /**
     * Non-join queries always start with Meta.id, which getModelFromResultSet reads as "id"; join
     * queries get an id only from a CbProperty named "_id". For example, select("name") on a
     * non-join query gives [Meta.id, name], and ID scope gives [Meta.id] alone.
     */
    private fun getSelectExpression(): Array<SelectResult> {
        val selectResults: MutableList<SelectResult> = arrayListOf<SelectResult>()
        if (joinExpr == null)
            selectResults.add(SelectResult.expression(Meta.id))
        when (mSelectionScope) {
            DbQuery.SELECT.ALL -> {
                selectResults.add(SelectResult.all())
            }
            DbQuery.SELECT.PROPERTIES -> {
                mSelectionProperties?.forEach {
                    when (it) {
                        is String -> {
                            selectResults.add(SelectResult.property(it))
                        }
                        is CbProperty -> {
                            // "_id" maps to the document id of that data source rather than to a
                            // stored property.
                            if (it.property == "_id") {
                                selectResults.add(
                                    SelectResult.expression(
                                        Meta.id.from(it.dataSource.aliasName)
                                    )
                                )
                            } else {
                                selectResults.add(
                                    SelectResult.expression(
                                        Expression.property(it.property)
                                            .from(it.dataSource.aliasName)
                                    )
                                )
                            }
                        }
                        else -> {
                            Log.e(TAG, "Unknown property type - ${it::class.java}")
                        }
                    }
                }
            }
            else -> {
            }
        }

        return selectResults.toTypedArray()
    }

    /**
     * A String gives an unqualified property ordering, and a CbProperty gives one qualified by its
     * alias. UNDEFINED returns null even when a property is set.
     */
    private fun getOrderByExpression(): Ordering? {
        var orderByExpression: Ordering.SortOrder? = null

        when {
            mOrderPropertyName is String -> {
                orderByExpression = Ordering.property(mOrderPropertyName.toString())
            }
            mOrderPropertyName is CbProperty -> {
                val operatorBy: Expression = Expression.property(
                    (mOrderPropertyName as CbProperty).property
                )
                    .from(
                        (mOrderPropertyName as CbProperty).dataSource.aliasName
                    )
                orderByExpression = Ordering.expression(operatorBy)
            }
        }


        return when (mOrderType) {
            DbQuery.ORDER.ASC -> orderByExpression?.ascending()
            DbQuery.ORDER.DSC -> orderByExpression?.descending()
            else -> null
        }
    }

    /**
     * Folds conditions left to right, so where(a = 1).and(b = 2).or(c = 3) becomes ((a = 1 AND b =
     * 2) OR c = 3). AND or OR with nothing built yet stays null. Nested expressions recurse on
     * their own conditions, which therefore need a FIRST condition to start.
     */
    @Throws(CouchbaseLiteException::class)
    private fun getWhereExpression(conditions: ArrayList<CbExpression>): Expression? {
        var expression: Expression? = null
        // A condition that cannot be combined clears what was built so far; the loop goes on.
        for (it in conditions) {
            when (it) {
                is CbWhere -> {
                    // Null here means a property type that getExpressionSubType does not handle,
                    // such as a CbProperty on the where chain, or a condition that built nothing;
                    // both throw.
                    val whereExpression = getExpressionSubType(it)
                        ?: throw IllegalArgumentException(ERROR_INVALID_QUERY_FORMED)

                    when (it.concatType) {
                        CONCAT.FIRST -> {
                            expression = whereExpression
                        }
                        CONCAT.AND -> {
                            expression = expression?.and(whereExpression)
                        }
                        CONCAT.OR -> {
                            expression = expression?.or(whereExpression)
                        }
                    }
                }
                is NestedExpression -> {
                    when (it.concatType) {
                        CONCAT.FIRST -> {
                            throw IllegalArgumentException("Nested expression cannot be concat with CONCAT.FIRST")
                        }
                        CONCAT.AND -> {
                            val whereExpression =
                                getWhereExpression(ArrayList(it.nestedConditions))
                            expression = if (whereExpression != null) {
                                expression?.and(whereExpression)
                            } else {
                                null
                            }
                        }
                        CONCAT.OR -> {
                            val whereExpression =
                                getWhereExpression(ArrayList(it.nestedConditions))
                            expression = if (whereExpression != null) {
                                expression?.or(whereExpression)
                            } else {
                                null
                            }
                        }
                    }
                }
            }


        }

        return expression

    }

    /**
     * Only CbProperty names produce an expression. For any other name getConditionExpression also
     * returns null, so the condition is skipped on the join path.
     */
    private fun getPropertyExpression(where: CbWhere): Expression? {
        val property = where.propertyName
        if (property is CbProperty) {
            return Expression.property(property.property)
                .from(property.dataSource.aliasName)
        }

        return null
    }

    /**
     * Folds a nested expression's conditions for the join path. Unlike getWhereExpression, a
     * condition that yields null resets the result to null, and later conditions then build on
     * null.
     */
    @Throws(CouchbaseLiteException::class)
    private fun toFinalExpression(expression: NestedExpression, query: DeQuery<T>): Expression? {
        var expr: Expression? = null
        expression.nestedConditions.forEach { where ->
            val anExpression: Expression? =
                query.getConditionExpression(getPropertyExpression(where), where)
            expr = anExpression?.let {
                when (where.concatType) {
                    CONCAT.FIRST -> {
                        it
                    }
                    CONCAT.AND -> {
                        expr?.and(it)
                    }
                    CONCAT.OR -> {
                        expr?.or(it)
                    }
                }
            }

        }

        return expr
    }

    /**
     * Folds the join conditions into joinExpr first, then joins the database under joinDs's alias
     * on that condition.
     */
    @Throws(CouchbaseLiteException::class)
    private fun getJoinExpression(): Join {
        addJoinExpr(this, mJoinConditions)
        return joinDs?.run {
            val aliasName = joinDs!!.aliasName
            Join.join(DataSource.database(mDatabase.db).`as`(aliasName))
                .on(joinExpr ?: throw IllegalArgumentException(ERROR_JOIN_NOT_CALLED))
        } ?: run {
            throw IllegalArgumentException(ERROR_JOIN_NOT_CALLED)
        }
    }

    /**
     * A String name tests a top-level property. A NestedProperty becomes ANY main IN mainProperty
     * SATISFIES main.nestedProperty op value; for example, mainProperty items with nestedProperty
     * sku and EQUALS "x" matches documents whose items array has an element with sku "x". Other
     * name types give null.
     */
    @Throws(CouchbaseLiteException::class)
    private fun getExpressionSubType(where: CbWhere): Expression? {
        when (val property = where.propertyName) {
            is String -> {
                return getConditionExpression(Expression.property(property), where)
            }
            is NestedProperty -> {
                // The variable name in the key must match the one bound by ArrayExpression.any, or
                // the condition refers to an unbound variable.
                val localKey =  ArrayExpression.variable("main." + property.nestedProperty)
                val variableExpression = ArrayExpression.variable("main")
                return getConditionExpression(localKey, where)?.let {
                    ArrayExpression.any(variableExpression)
                        .`in`(Expression.property(property.mainProperty))
                        .satisfies(it)
                }
            }
        }
        return null
    }

    /**
     * Applies the comparison to baseExpression and returns null when the base is null. EQUALS and
     * NOT_EQUALS with a null value become null-or-missing tests. IN and BETWEEN leave the bare
     * property expression when the value is not a Collection or a Pair.
     */
    @Throws(CouchbaseLiteException::class)
    private fun getConditionExpression(
        baseExpression: Expression?,
        where: CbWhere
    ): Expression? {
        return baseExpression?.let { expr ->
            var expression: Expression? = expr
            val propertyName = where.propertyName

            when (where.compareTo) {
                DbQuery.WHERE.EQUALS -> {
                    expression = expression?.let {
                        if (where.propertyValue == null) {
                            expression?.isNullOrMissing()
                        } else {
                            it.equalTo(Expression.value(where.propertyValue))
                        }
                    }
                }

                DbQuery.WHERE.NOT_EQUALS -> {
                    expression = expression?.let {
                        if (where.propertyValue == null) {
                            expression?.notNullOrMissing()
                        } else {
                            it.notEqualTo(Expression.value(where.propertyValue))
                        }
                    }
                }
                // The value is used as the LIKE pattern unchanged, so the caller supplies any
                // wildcards.
                DbQuery.WHERE.LIKE -> {
                    expression =
                        expression?.like(Expression.value(where.propertyValue))
                }
                DbQuery.WHERE.GREATER_THAN -> {
                    expression =
                        expression?.greaterThan(Expression.value(where.propertyValue))
                }
                DbQuery.WHERE.GREATER_THAN_OR_EQUALS -> {
                    expression = expression?.greaterThanOrEqualTo(
                        Expression.value(where.propertyValue)
                    )
                }
                DbQuery.WHERE.LESS_THAN -> {
                    expression =
                        expression?.lessThan(Expression.value(where.propertyValue))
                }
                DbQuery.WHERE.LESS_THAN_OR_EQUALS -> {
                    expression = expression?.lessThanOrEqualTo(
                        Expression.value(where.propertyValue)
                    )
                }
                DbQuery.WHERE.FULL_TEXT_SEARCH -> {

                    if (propertyName != null && propertyName is String) {

                        val index = IndexBuilder.fullTextIndex(
                            FullTextIndexItem.property(propertyName)
                        )

                        // The index is created under a name derived from the property of this
                        // condition every time this condition is built, on that property.
                        val indexName = "index_$propertyName"
                        mDatabase.db.createIndex(indexName, index)

                        expression =
                            FullTextExpression.index(indexName).match("${where.propertyValue.toString()}*")
                    } else {
                        return null
                    }
                }

                // Only the property side is lowercased, so the value must be in lowercase: "abc"
                // matches "xABCy", but "ABC" matches nothing.
                DbQuery.WHERE.CONTAINS -> {
                    expression = Function
                        .contains(Function.lower(expr), Expression.value(where.propertyValue))
                }

                // Null elements are dropped from the IN list and turned into an extra
                // null-or-missing test: listOf(1, null, 2) gives prop IN (1, 2) OR prop IS NULL OR
                // MISSING.
                DbQuery.WHERE.IN -> {
                    (where.propertyValue as? Collection<Any?>)?.let {
                        var expressionList: Array<Expression> = emptyArray()
                        it.filterNotNull()
                            .map { value -> Expression.value(value) }
                            .forEach { valueExpression ->
                                expressionList += valueExpression
                            }

                        expression = if (it.contains(null)) {
                            expression?.`in`(*expressionList)
                                ?.or(expr.isNullOrMissing())
                        } else {
                            expression?.`in`(*expressionList)
                        }
                    }

                }

                DbQuery.WHERE.BETWEEN -> {
                    (where.propertyValue as? Pair<*, *>)?.let {
                        // Both ends are inclusive: Pair(10, 20) matches 10, 20 and every value
                        // between.
                        val (start, end) = it
                        expression = expression?.between(
                            Expression.value(start),
                            Expression.value(end)
                        )
                    }

                }

                // The condition's value is not read for this comparison.
                DbQuery.WHERE.IS_NULL_OR_MISSING -> {
                    expression = expression?.isNullOrMissing()
                }
            }

            expression
        }
    }

    /**
     * Folds each join condition into query.joinExpr, in order, as AND or OR. A condition whose
     * expression is null is skipped. A nested expression that folds to null returns from the whole
     * method, so the conditions after it are not applied.
     */
    @Throws(CouchbaseLiteException::class)
    private fun addJoinExpr(
        query: DeQuery<T>,
        conditions: ArrayList<CbExpression>?
    ) {

        conditions?.forEach {
            when (it) {
                is CbWhere -> {
                    var anExpression: Expression? = query.getConditionExpression(
                        getPropertyExpression(it),
                        it
                    )
                    anExpression?.let { expr ->
                        anExpression = when (it.concatType) {
                            CONCAT.FIRST -> {
                                throw IllegalArgumentException(
                                    "Join expression cannot be concat with CONCAT.FIRST"
                                )
                            }
                            CONCAT.AND -> {
                                query.joinExpr?.and(expr)
                            }
                            CONCAT.OR -> {
                                query.joinExpr?.or(expr)
                            }
                        }
                        query.joinExpr = anExpression
                    }

                }
                is NestedExpression -> {

                    // Builds the nested conditions with toFinalExpression, which reads only
                    // CbProperty names.
                    val expression = toFinalExpression(it, query)

                    when {
                        expression == null -> return
                        else -> {
                            expression.let { expr ->
                                val condition = when (it.concatType) {
                                    CONCAT.FIRST ->
                                        throw IllegalArgumentException(
                                            "Nested expression cannot be concat with CONCAT.FIRST"
                                        )
                                    CONCAT.AND -> query.joinExpr?.and(expr)
                                    CONCAT.OR -> query.joinExpr?.or(expr)
                                }

                                query.joinExpr = condition
                            }
                        }
                    }
                }
            }
        }
    }

    sealed class BlobData
}
