/*
 * Declares the training data contract for querying, fetching and saving trainings, team training
 * configs, training templates, certificate templates and certificate previews. Every member has a
 * default body that throws NoDefintionFoundException, so an implementing class must override each
 * operation it is used for.
 */
package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTTeamTrainingConfig
import com.torrivo.core.models.CTTraining
import com.torrivo.core.models.CTTrainingCertificatePreview
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.CTTrainingList
import com.torrivo.core.models.CTTrainingTemplate
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.common.CTUserDetails

interface TrainingDataSource {
    /**
     * The two suspend queries return their result, or null when it is empty or fails, while the
     * remaining methods report through a QueryCallback or ModelCallback.
     */
    suspend fun getAllTrainingsOfUsers(
        teamId: String?,
        userIds: List<String>?,
        statusList: List<String>?,
        searchString: String?,
        offsetIndex: Int
    ) : List<CTTrainingList>? {
        // All filters except offsetIndex are nullable, so a caller may leave any of them out.
        throw NoDefintionFoundException()
    }
    /**
     * Takes only the team and user filters, with no status, search or offset. It returns the same
     * list type as the full query, not a number.
     */
    suspend fun getAllTrainingsOfUsersCount(
        teamId: String?,
        userIds: List<String>?
    ): List<CTTrainingList>? {
        throw NoDefintionFoundException()
    }

    /**
     * Takes the target id as its own argument beside the training to write, and reports through a
     * QueryCallback just as saveTraining does.
     */
    fun updateTraining(training: CTTraining, id: String, callback: QueryCallback<CTTraining>) {
        throw NoDefintionFoundException()
    }

    /**
     * Lookups of one item by id, here and for both template types below, use ModelCallback. Every
     * list-style result uses QueryCallback.
     */
    fun getTrainingById(trainingId: String, callback: ModelCallback<CTTraining>){
        throw NoDefintionFoundException()
    }

    fun saveTraining(training: CTTraining, callback: QueryCallback<CTTraining>){
        throw NoDefintionFoundException()
    }

    fun getTrainingConfigOfTeam(teamId: String, callback: QueryCallback<CTTeamTrainingConfig>){
        throw NoDefintionFoundException()
    }

    fun getAllTrainings(
        teamId: String,
        offsetIndex: Int,
        callback: QueryCallback<CTTraining>
    ) {
        throw NoDefintionFoundException()
    }

    /**
     * The parameter named teamId has type CTUserDetails, so the caller passes a user details
     * object rather than an id string.
     */
    fun getAllTrainingTemplates(
        teamId: CTUserDetails,
        callback: QueryCallback<CTTrainingTemplateList>
    ) {
        throw NoDefintionFoundException()
    }

    fun getTrainingTemplateById(templateId: String, callback: ModelCallback<CTTrainingTemplate>) {
        throw NoDefintionFoundException()
    }

    fun getCertificateTemplateById(id: String, callback: ModelCallback<CTTrainingCertificateTemplate>) {
        throw NoDefintionFoundException()
    }

    fun getTrainingCertificateTemplates(callback: QueryCallback<CTTrainingCertificateTemplate>){
        throw NoDefintionFoundException()
    }

    fun saveCertificatePreview(certificatePreview: CTTrainingCertificatePreview, callback: ModelCallback<CTTrainingCertificatePreview>){
        throw NoDefintionFoundException()
    }

}
