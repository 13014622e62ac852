/*
 * Gives training features one entry point for trainings, training templates, certificate
 * templates, certificate previews and team training configs, all served by one
 * CTTrainingDataSource. Most calls forward their arguments and a QueryCallback or ModelCallback
 * unchanged, so results arrive through the callback rather than as a return value. The two
 * user-wide queries are suspend functions instead and return their list directly, so they must be
 * called from a coroutine.
 */
package com.torrivo.core.repos.training

import com.torrivo.core.dataSources.definitions.local.TrainingDataSource
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.training.CTTrainingDataSource
import com.torrivo.core.models.CTTeamTrainingConfig
import com.torrivo.core.models.CTTraining
import com.torrivo.core.models.CTTrainingCertificatePreview
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.CTTrainingList
import com.torrivo.core.models.CTTrainingTemplate
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.common.CTUserDetails

class CTTrainingRepo : TrainingDataSource {


    /**
     * Unlike the other repos this needs no config; each repo instance owns its own data source.
     */
    private val trainingDs: CTTrainingDataSource = CTTrainingDataSource()


    /**
     * offsetIndex is handed over as is; how it pages the results is decided by the data source.
     */
    override fun getAllTrainings(teamId: String, offsetIndex: Int, callback: QueryCallback<CTTraining>) {
        this.trainingDs.getAllTrainings(teamId, offsetIndex, callback)
    }

    override fun getAllTrainingTemplates(
        userDetails: CTUserDetails,
        callback: QueryCallback<CTTrainingTemplateList>
    ) {
        this.trainingDs.getAllTrainingTemplates(userDetails, callback)
    }

    override fun getTrainingTemplateById(templateId: String, callback: ModelCallback<CTTrainingTemplate>) {
        this.trainingDs.getTrainingTemplateById(templateId, callback)
    }

    override fun getTrainingById(trainingId: String, callback: ModelCallback<CTTraining>) {
        this.trainingDs.getTrainingById(trainingId, callback)
    }

    override fun saveTraining(training: CTTraining, callback: QueryCallback<CTTraining>) {
        this.trainingDs.saveTraining(training, callback)
    }

    /**
     * The id travels separately from the training object, and both reach the data source exactly
     * as the caller passed them.
     */
    override fun updateTraining(training: CTTraining, id: String, callback: QueryCallback<CTTraining>) {
        this.trainingDs.updateTraining(training, id, callback)
    }

    override fun getTrainingCertificateTemplates(callback: QueryCallback<CTTrainingCertificateTemplate>) {
        this.trainingDs.getTrainingCertificateTemplates(callback)
    }

    override fun getCertificateTemplateById(id: String, callback: ModelCallback<CTTrainingCertificateTemplate>) {
        this.trainingDs.getCertificateTemplateById(id, callback)
    }

    override fun getTrainingConfigOfTeam(teamId: String, callback: QueryCallback<CTTeamTrainingConfig>) {
        this.trainingDs.getTrainingConfigOfTeam(teamId, callback)
    }

    override fun saveCertificatePreview(
        certificatePreview: CTTrainingCertificatePreview,
        callback: ModelCallback<CTTrainingCertificatePreview>
    ) {
        this.trainingDs.saveCertificatePreview(certificatePreview, callback)
    }

    /**
     * Every filter may be null and is forwarded unchanged; the result, which may itself be null,
     * is returned as the data source gives it.
     */
    override suspend fun getAllTrainingsOfUsers(
        teamId: String?,
        userIds: List<String>?,
        statusList: List<String>?,
        searchString: String?,
        offsetIndex: Int
    ): List<CTTrainingList>? {
        return this.trainingDs.getAllTrainingsOfUsers(teamId, userIds, statusList, searchString, offsetIndex)
    }

    override suspend fun getAllTrainingsOfUsersCount(teamId: String?, userIds: List<String>?): List<CTTrainingList>? {
        return this.trainingDs.getAllTrainingsOfUsersCount(teamId, userIds)
    }

}
