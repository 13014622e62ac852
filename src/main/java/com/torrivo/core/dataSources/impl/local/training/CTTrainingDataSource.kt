/*
 * Reads and writes training-related Couchbase documents: trainings, training templates,
 * certificate templates, certificate previews, team training configuration and report-employee
 * records. Every method builds a DeQuery on the shared cbHelper and picks documents by their
 * "type" string, usually also by "team._id" and isDeleted = false. The callback methods pass
 * results to the caller's callback and turn every error into a bare onFailure(), dropping the
 * error code and message. The two suspend methods wrap the same query style in suspendCoroutine
 * and resume with null on error or when no rows match, so callers cannot tell those two cases
 * apart.
 */
package com.torrivo.core.dataSources.impl.local.training

import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.ValueIndexItem
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.TrainingDataSource
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployeeWithCertificatesFhRE
import com.torrivo.core.models.CTTeamTrainingConfig
import com.torrivo.core.models.CTTraining
import com.torrivo.core.models.CTTrainingCertificatePreview
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.CTTrainingList
import com.torrivo.core.models.CTTrainingTemplate
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.couchbasecoremodels.CbModel
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery
import com.torrivo.data_engine.sources.databases.couchbase.NestedProperty
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CTTrainingDataSource() : TrainingDataSource {
    /**
     * Taken from ReplicationManager once, when the object is built; every query and write in this
     * class goes through this one helper.
     */
    private val cbHelper = ReplicationManager.cbHelper

    override fun getAllTrainings(teamId: String, offsetIndex: Int,callback: QueryCallback<CTTraining>) {
        // Returns every non-deleted training of the team, newest updatedAt first; no limit is
        // applied, so the whole set arrives in one list.
        DeQuery.from<CTTraining>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_training")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .orderBy("updatedAt", DbQuery.ORDER.DSC)
            .run(CTTraining::class.java, object : DeQuery.CbQueryCallback<CTTraining> {
                // errorCode and errorMessage are discarded; the caller learns only that the query
                // failed.
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTTraining>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    /**
     * Pages through active, non-deleted report-employee records of a team, selecting only "_id".
     * limit gets 40 together with offsetIndex, so callers step offsetIndex to walk the list in
     * blocks of 40.
     */
    fun getAllEmployeeIdsOfSupervisor(
        teamId: String,
        isSupervisor: Boolean,
        loginUserId: String,
        offsetIndex: Int,
        callback: QueryCallback<CTEmployeeWithCertificatesFhRE>
    ) {
        // The first .run below is Kotlin's scope function, with the query builder as receiver: it
        // returns either the builder with one more filter or the builder unchanged. The second
        // .run is DeQuery's own, which executes the query.
        DeQuery.from<CTEmployeeWithCertificatesFhRE>(cbHelper)
            .select("_id")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_report_employee")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("employee.status", DbQuery.WHERE.EQUALS, "ACTIVE")
            .limit(40, offsetIndex)
            .run {
                // A supervisor only sees the employees reporting to them
                if (isSupervisor) and("employee.reportingTo[_id]", DbQuery.WHERE.EQUALS, loginUserId) else this
            }
            .run(CTEmployeeWithCertificatesFhRE::class.java, object : DeQuery.CbQueryCallback<CTEmployeeWithCertificatesFhRE> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTEmployeeWithCertificatesFhRE>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    /**
     * Lists active, non-deleted templates of the user's team, sorted by name A to Z.
     * userDetails.team?.id can be null, and that null is passed on as the value to compare
     * "team._id" against.
     */
    override fun getAllTrainingTemplates( userDetails: CTUserDetails,
        callback: QueryCallback<CTTrainingTemplateList>
    ) {
        // also runs explained() on the builder only for its side effect and hands the same builder
        // on, so the chain continues to orderBy unchanged.
        DeQuery.from<CTTrainingTemplateList>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_training_template")
            .and("team._id", DbQuery.WHERE.EQUALS, userDetails.team?.id)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("status", DbQuery.WHERE.EQUALS, "ACTIVE")
            .also { it.explained() }
            .orderBy("name",DbQuery.ORDER.ASC)
            .run(CTTrainingTemplateList::class.java, object : DeQuery.CbQueryCallback<CTTrainingTemplateList> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTTrainingTemplateList>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    /**
     * Loads a single template by document id; only onResponse and onError reach the caller's
     * callback.
     */
    override fun getTrainingTemplateById(templateId: String, callback: ModelCallback<CTTrainingTemplate>) {
        DeQuery.from<CTTrainingTemplate>(cbHelper)
            .get(CTTrainingTemplate::class.java, templateId, object : DeQuery.CbModelCallback<CTTrainingTemplate> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTrainingTemplate) {
                    callback.onSuccess(model)
                }

                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * Same by-id lookup as getTrainingTemplateById, for a training document.
     */
    override fun getTrainingById(
        trainingId: String,
        callback: ModelCallback<CTTraining>
    ) {
        DeQuery.from<CTTraining>(cbHelper)
            .get(CTTraining::class.java, trainingId, object : DeQuery.CbModelCallback<CTTraining> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTraining) {
                    callback.onSuccess(model)
                }

                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * Success is reported through onDocumentSaved, not onSuccess, so a QueryCallback used for
     * saves must handle that method to see the stored model.
     */
    override fun saveTraining(
        training: CTTraining,
        callback: QueryCallback<CTTraining>
    ) {
        DeQuery.from<CTTraining>(cbHelper)
            .save(CTTraining::class.java, training, object : DeQuery.CbModelCallback<CTTraining> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTraining) {
                    callback.onDocumentSaved(model)
                }

                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * id selects the document to overwrite and training supplies its new contents; success goes to
     * onDocumentSaved, as in saveTraining.
     */
    override fun updateTraining(
        training: CTTraining,
        id: String,
        callback: QueryCallback<CTTraining>
    ) {
        DeQuery.from<CTTraining>(cbHelper)
            .update(CTTraining::class.java, id, training, object : DeQuery.CbModelCallback<CTTraining> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTraining) {
                    callback.onDocumentSaved(model)
                }

                // This id parameter shadows the outer id argument inside the anonymous callback.
                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * Not restricted to a team: returns every non-deleted certificate template, sorted by name.
     */
    override fun getTrainingCertificateTemplates(callback: QueryCallback<CTTrainingCertificateTemplate>) {
        DeQuery.from<CTTrainingCertificateTemplate>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_training_certificate_template")
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .orderBy("name",DbQuery.ORDER.ASC)
            .run(CTTrainingCertificateTemplate::class.java, object : DeQuery.CbQueryCallback<CTTrainingCertificateTemplate> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTTrainingCertificateTemplate>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    override fun getCertificateTemplateById(
        id: String,
        callback: ModelCallback<CTTrainingCertificateTemplate>
    ) {
        DeQuery.from<CTTrainingCertificateTemplate>(cbHelper)
            .get(CTTrainingCertificateTemplate::class.java, id, object : DeQuery.CbModelCallback<CTTrainingCertificateTemplate> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTrainingCertificateTemplate) {
                    callback.onSuccess(model)
                }

                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * Only "mineInfo" is selected, so other fields of the returned configs are not filled from the
     * query. There is no isDeleted filter here, unlike the other queries.
     */
    override fun getTrainingConfigOfTeam(
        teamId: String,
        callback: QueryCallback<CTTeamTrainingConfig>
    ) {
        DeQuery.from<CTTeamTrainingConfig>(cbHelper)
            .select("mineInfo")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_team_training_configuration")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .run(CTTeamTrainingConfig::class.java, object : DeQuery.CbQueryCallback<CTTeamTrainingConfig> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTTeamTrainingConfig>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    /**
     * Unlike saveTraining, a saved preview is reported through onSuccess of a ModelCallback.
     */
    override fun saveCertificatePreview(
        certificatePreview: CTTrainingCertificatePreview,
        callback: ModelCallback<CTTrainingCertificatePreview>
    ) {
        DeQuery.from<CTTrainingCertificatePreview>(cbHelper)
            .save(CTTrainingCertificatePreview::class.java, certificatePreview, object : DeQuery.CbModelCallback<CTTrainingCertificatePreview> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(model: CTTrainingCertificatePreview) {
                    callback.onSuccess(model)
                }

                override fun onResponseId(id: String) {

                }
            })
    }

    /**
     * Optional filters are added only when their argument is non-null and non-empty. For example,
     * userIds = ["u1","u2"], statusList = [] and searchString = null add only the employee-id IN
     * filter. Results come in pages of 40 at offsetIndex, newest updatedAt first. teamId is passed
     * to the team filter even when null.
     */
    override suspend fun getAllTrainingsOfUsers(
        teamId: String?,
        userIds: List<String>?,
        statusList: List<String>?,
        searchString: String?,
        offsetIndex: Int
    ): MutableList<CTTrainingList>?
    = suspendCoroutine { callback ->
        DeQuery.from<CTTrainingList>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_training")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .let {
                if(!userIds.isNullOrEmpty()) {
                    // Builds a nested-property filter on "_id" inside "employee", matching
                    // trainings whose employee id is one of userIds.
                    it.and(NestedProperty.of("_id").`in`("employee"), DbQuery.WHERE.IN, userIds)
                } else {
                    it
                }
            }
            .let {
                if(!statusList.isNullOrEmpty()) {
                    it.and("status",DbQuery.WHERE.IN,  statusList)
                } else {
                    it
                }
            }
            .let {
                if(!searchString.isNullOrEmpty()) {
                    // Full-text search on the "employee" property with the raw searchString.
                    it.and("employee", DbQuery.WHERE.FULL_TEXT_SEARCH, searchString)
                } else {
                    it
                }
            }
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .limit(40, offsetIndex)
            .orderBy("updatedAt",DbQuery.ORDER.DSC)
            .also { it.explained() }
            .run(CTTrainingList::class.java, object : DeQuery.CbQueryCallback<CTTrainingList> {
                override fun onError(errorCode: Int, errorMessage: String) {
                    // Errors resume with null, the same value as an empty result, so a failed
                    // query looks like no data to the caller.
                    callback.resume(null)
                }

                override fun onResponse(responseList: List<CTTrainingList>) {
                    // The List from DeQuery is cast to MutableList to fit the return type. Exactly
                    // one resume happens per call, as suspendCoroutine requires.
                    callback.resume(if(responseList.isEmpty()) null else responseList as MutableList<CTTrainingList>)
                }
            })
    }

    /**
     * Returns the matching trainings with only "status" selected, with no limit and no status or
     * search filter, so callers can count rows per status. Before each query it registers a value
     * index on "team._id" under the name idx_train_docid.
     */
    override suspend fun getAllTrainingsOfUsersCount(
        teamId: String?,
        userIds: List<String>?
    ): MutableList<CTTrainingList>? = suspendCoroutine {  callback ->
        cbHelper.addIndex("idx_train_docid",IndexBuilder.valueIndex(ValueIndexItem.property("team._id")).toString())
        // Same type, team, employee-id and isDeleted filters as getAllTrainingsOfUsers. Because
        // there is no page limit, the whole matching set is returned.
        DeQuery.from<CTTrainingList>(cbHelper)
            .select("status")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_training")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .let {
                if(!userIds.isNullOrEmpty()) {
                    it.and(NestedProperty.of("_id").`in`("employee"), DbQuery.WHERE.IN, userIds)
                } else {
                    it
                }
            }
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .orderBy("updatedAt",DbQuery.ORDER.DSC)
            .also { it.explained() }
            .run(CTTrainingList::class.java, object : DeQuery.CbQueryCallback<CTTrainingList> {
                // Errors resume with null, just as in getAllTrainingsOfUsers.
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.resume(null)
                }

                override fun onResponse(responseList: List<CTTrainingList>) {
                    // An empty result becomes null; otherwise the list is cast to MutableList and
                    // returned.
                    callback.resume(if(responseList.isEmpty()) null else responseList as MutableList<CTTrainingList>)
                }
            })
    }
}
