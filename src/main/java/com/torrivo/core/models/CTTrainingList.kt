/*
 * Models a training session: a start date, a status, the template it follows, and the employees
 * who take part. toModel fills these from a raw map after the base properties are set. The
 * companion also names keys such as endDate, trainingHours and certificate, which toModel does not
 * read. The nested TrainingHours class parses an hours entry whose number may come as text or as
 * any numeric type.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateDefinition
import com.torrivo.couchbasecoremodels.CbModel
import java.util.HashMap

class CTTrainingList() : CTBase() {

    @SerializedName(START_DATE)
    var startDate: String? = null

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(TEMPLATE)
    var template: CTTrainingTemplateDefinition? = null

    /**
     * Never null: it stays an empty list when the map has no employee key. Note that the key is
     * the singular "employee".
     */
    @SerializedName(EMPLOYEE)
    var employees: List<CTEmployeeDefinition> = emptyList()

    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_training"

        const val END_DATE = "endDate"
        const val START_DATE = "startDate"
        const val STATUS = "status"
        const val TEMPLATE = "template"
        const val EMPLOYEE = "employee"
        const val TEAM_DETAILS = "team"
        const val DATA = "data"
        const val TRAINING_HOURS = "trainingHours"
        const val CERTIFICATE = "certificate"
        const val USER_SESSION = "userSession"
        const val APP_SESSION = "appSession"
        const val IS_DELETED = "isDeleted"
        const val DISABLE_SYNC = "disableSync"

        /**
         * These are the values that status is compared against; status itself is stored as a plain
         * String.
         */
        const val STATUS_IN_PROGRESS = "INPROGRESS"
        const val STATUS_END = "END"

    }

    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)

        values[START_DATE]?.let {
            startDate = it as String?
        }

        values[TEMPLATE]?.let {
            template = CTTrainingTemplateDefinition.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[EMPLOYEE]?.let {
            // Each list element must be a map. map keeps the list order, so employees stay in the
            // stored sequence.
            employees = (it as List<HashMap<String, Any?>>).map { employees ->
                CTEmployeeDefinition.CREATOR.instanceFromMap(employees)
            }
        }

        values[STATUS]?.let {
            status = it as String?
        }
        return this
    }

    /**
     * Equality uses _id and the four parsed fields; audit timestamps are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTTrainingList) return false
        if (other._id != this._id) return false
        if (other.startDate != this.startDate) return false
        if (other.template != this.template) return false
        if (other.employees != this.employees) return false
        if (other.status != this.status) return false
        return true
    }

    /**
     * _id is left out of the hash. Objects that equals accepts share every hashed field, so their
     * hashes still match.
     */
    override fun hashCode(): Int {
        var result = startDate?.hashCode() ?: 0
        result = 31 * result + (template?.hashCode() ?: 0)
        result = 31 * result + employees.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    /**
     * This is a plain holder, not a CTBase, and it is filled only through instanceFromMap.
     */
    class TrainingHours {

        @SerializedName(HOURS)
        var hours: Int? = null

        @SerializedName("createdAt")
        var createdAt: String? = null

        companion object {
            const val HOURS = "hours"

            // Hours may arrive as a string or any numeric type; anything else becomes null
            fun instanceFromMap(values: Map<String, Any?>): TrainingHours {
                val trainingHours = TrainingHours()
                values["createdAt"]?.let {
                    trainingHours.createdAt = it as String?
                }
                values[HOURS]?.let {
                    trainingHours.hours = if (it is String) {
                        // A numeric string such as "8" gives 8. A string like "8.5" or "" makes
                        // toInt throw a NumberFormatException rather than yield null.
                        it.toInt()
                    } else if (it is Int) {
                        it
                    } else if (it is Float) {
                        // Conversion truncates toward zero: 7.9f becomes 7. The Number branch
                        // below does the same for Long and Double, so 3.6 becomes 3.
                        it.toInt()
                    } else if (it is Number) {
                        it.toInt()
                    } else {
                        null
                    }
                }
                return trainingHours
            }
        }
    }
}
