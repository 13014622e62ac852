/*
 * Holds one training record: its status, dates, template, employees, team, logged hours, session
 * ids, certificate, metadata and a free-form JSON data block. toModel reads a raw key-value map
 * field by field, handing nested maps to the matching definition's instanceFromMap and turning the
 * data value into a Gson JsonObject. equals and hashCode compare records by value over a subset of
 * these fields.
 */
package com.torrivo.core.models

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateMetadata
import com.torrivo.couchbasecoremodels.CbModel

class CTTraining : CTBase() {

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(END_DATE)
    var endDate: String? = null

    @SerializedName(TEMPLATE)
    var template: CTTrainingTemplateDefinition? = null

    /**
     * Never null: stays an empty list until the map supplies EMPLOYEE.
     */
    @SerializedName(EMPLOYEE)
    var employees: List<CTEmployeeDefinition> = listOf()

    @SerializedName(TRAINING_HOURS)
    var trainingHours: MutableList<TrainingHours>? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(START_DATE)
    var startDate: String? = null

    @SerializedName(DATA)
    var data: JsonObject? = null

    @SerializedName(DISABLE_SYNC)
    var disableSync: Boolean? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    /**
     * Stored as a set, so repeated session ids read from the source list collapse to one.
     */
    @SerializedName(USER_SESSION)
    var userSession: MutableSet<String>? = null

    @SerializedName(APP_SESSION)
    var appSession: MutableSet<String>? = null

    @SerializedName(CERTIFICATE)
    var certificate: CTCertificateDefinition? = null

    @SerializedName(METADATA)
    var metaData: CTTrainingTemplateMetadata? = null

    companion object {
        const val TEMPLATE = "template"
        const val EMPLOYEE = "employee"
        const val STATUS = "status"
        const val TEAM_DETAILS = "team"
        const val START_DATE = "startDate"
        const val END_DATE = "endDate"
        const val TYPE = "_fh_training"
        const val DATA = "data"
        const val DISABLE_SYNC = "disableSync"
        const val IS_DELETED = "isDeleted"
        const val USER_SESSION = "userSession"
        const val APP_SESSION = "appSession"
        const val CERTIFICATE = "certificate"
        const val TRAINING_HOURS = "trainingHours"
        const val METADATA = "metaData"
        /**
         * Status values defined here; toModel copies status as any string without checking it
         * against them.
         */
        const val STATUS_IN_PROGRESS = "INPROGRESS"
        const val STATUS_END = "END"
    }

    /**
     * Runs on every construction, so each instance carries TYPE before any map is applied.
     */
    init {
        type = TYPE
    }

    /**
     * Base properties are applied first, then each known key; a missing or null key leaves the
     * field unchanged. The casts are unchecked: a value of another shape throws
     * ClassCastException. Returns the same mutated instance.
     */
    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)
        values[START_DATE]?.let {
            startDate = it as String
        }

        values[TEMPLATE]?.let {
            template = CTTrainingTemplateDefinition.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[EMPLOYEE]?.let {
            // The list type allows null elements, but the cast inside map rejects them, so a null
            // entry makes toModel throw.
            val list : List<HashMap<String, Any?>?> = it as List<HashMap<String, Any?>?>
            employees =
                list.map { employee ->
                    CTEmployeeDefinition.instanceFromMap(
                        employee as HashMap<String, Any?>
                    )
                }
        }

        values[TEAM_DETAILS]?.let {
            teamDetails = CTTeamDetails.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[END_DATE]?.let {
            endDate = it as String
        }

        values[STATUS]?.let {
            status = it as String
        }
        values[DATA]?.let {
            // The value is serialized to JSON text and parsed back, which turns nested maps and
            // lists into Gson tree nodes; the value must serialize to a JSON object.
            data = Gson().fromJson(Gson().toJson(it), JsonObject::class.java)
        }

        values[IS_DELETED]?.let {
            isDeleted = it as Boolean
        }

        values[DISABLE_SYNC]?.let {
            disableSync = it as Boolean
        }

        // Requires a concrete ArrayList of strings; duplicates collapse in the set.
        values[APP_SESSION]?.let {
            appSession = (it as ArrayList<String>).toMutableSet()
        }

        values[USER_SESSION]?.let {
            userSession = (it as ArrayList<String>).toMutableSet()
        }

        values[TRAINING_HOURS]?.let {
            // As with employees, a null element in the list fails the cast and throws.
            trainingHours =
                (it as List<HashMap<String, Any?>?>)
                    .map { hours -> TrainingHours.instanceFromMap(hours as HashMap<String, Any?>) }.toMutableList()
        }

        values[CERTIFICATE]?.let {
            certificate = CTCertificateDefinition.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[METADATA]?.let {
            metaData = CTTrainingTemplateMetadata.instanceFromMap(it as HashMap<String, Any?>)
        }

        return this
    }

    /**
     * Compares _id and eleven other fields; disableSync, trainingHours and certificate are left
     * out, so records that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CTTraining)
            other._id == this._id &&
                    other.startDate == this.startDate &&
                    other.template == this.template &&
                    other.employees == this.employees &&
                    other.teamDetails == this.teamDetails &&
                    other.endDate == this.endDate &&
                    other.status == this.status &&
                    other.data == this.data &&
                    other.isDeleted == this.isDeleted &&
                    other.userSession == this.userSession &&
                    other.appSession == this.appSession &&
                    other.metaData == this.metaData
        else
            false
    }

    /**
     * Folds a subset of the fields equals compares (_id is left out), so equal records still hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = startDate?.hashCode() ?: 0
        result = 31 * result + (template?.hashCode() ?: 0)
        result = 31 * result + employees.hashCode()
        result = 31 * result + (teamDetails?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (userSession?.hashCode() ?: 0)
        result = 31 * result + (appSession?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    class TrainingHours {

        @SerializedName(HOURS)
        var hours: Int? = null

        /**
         * Uses the literal key "createdAt" both here and in instanceFromMap, so the two must
         * change together.
         */
        @SerializedName("createdAt")
        var createdAt: String? = null

        companion object {
            const val HOURS = "hours"
            fun instanceFromMap(values: Map<String, Any?>): TrainingHours {
                return TrainingHours().also {
                    values["createdAt"]?.let { date ->
                        it.createdAt = date as String
                    }
                    // Accepts several number forms: "8" gives 8, Long 5 gives 5, Double 8.9
                    // truncates to 8. Any other type gives null, and a non-numeric string throws
                    // NumberFormatException.
                    values[HOURS]?.let { hours ->
                        it.hours = when (hours) {
                            is String -> hours.toInt()
                            is Int -> hours
                            is Long -> hours.toInt()
                            is Float -> hours.toInt()
                            is Double -> hours.toInt()
                            else -> null
                        }
                    }
                }
            }
        }
    }
}
