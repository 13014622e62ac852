/*
 * Holds one team's training configuration document: the team details, a list of mine records and a
 * configuration definition. toModel fills these fields from a raw key-value map, using the same
 * key constants that the SerializedName annotations give Gson, so both paths read and write the
 * same names. Nested maps are handed to each nested type's instanceFromMap, and MineInfo in turn
 * passes its location map to MineLocation. Both nested types compare and hash by field values, so
 * records read from separate maps can be matched.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTTeamTrainingConfigDefinition
import com.torrivo.couchbasecoremodels.CbModel

class CTTeamTrainingConfig : CTBase() {

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(MINE_INFO)
    var mineInfo : List<MineInfo>? = null

    /**
     * Starts as a default definition, so config is non-null even when the source map has no CONFIG
     * key; toModel replaces it only when the key is present.
     */
    @SerializedName(CONFIG)
    var config : CTTeamTrainingConfigDefinition? = CTTeamTrainingConfigDefinition()

    /**
     * Runs on every construction, so each instance carries TYPE before any map is applied.
     */
    init {
        type = TYPE
    }

    companion object {
        const val TEAM = "team"
        const val MINE_INFO = "mineInfo"
        const val CONFIG = "config"
        const val TYPE = "_fh_team_training_configuration"
    }

    /**
     * Base properties are applied first, then each known key; a missing or null key leaves that
     * field at its current value. The casts are unchecked, so a value of another shape throws
     * ClassCastException, for list elements only when map reads them. The same instance is mutated
     * and returned.
     */
    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)

        values[MINE_INFO]?.let {
            // Elements are converted one by one in list order; duplicates are kept as separate
            // entries.
            mineInfo = (it as List<HashMap<String, Any?>>).map{ info -> MineInfo.instanceFromMap(info) }
        }

        values[TEAM]?.let {
            team = CTTeamDetails.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[CONFIG]?.let {
            config = CTTeamTrainingConfigDefinition.instanceFromMap(it as HashMap<String, Any?>)
        }

        return this
    }

    class MineInfo{
        @SerializedName(MINE_ID)
        var mineID : String? = null

        @SerializedName(LOCATION)
        var mineLocation : MineLocation? = null

        @SerializedName(MINE_NAME)
        var mineName : String? = null

        /**
         * Defaults to an empty set. When read from a list, duplicates collapse, e.g. ["coal",
         * "coal", "metal"] becomes {"coal", "metal"}.
         */
        @SerializedName(MINE_INDUSTRY)
        var mineIndustry = mutableSetOf<String>()

        @SerializedName(MINE_OPERATION)
        var mineOperation = mutableSetOf<String>()

        companion object{
            const val MINE_ID = "mineId"
            const val LOCATION = "location"
            const val MINE_NAME = "name"
            const val MINE_INDUSTRY = "mineIndustry"
            const val MINE_OPERATION = "mineOperation"

            // Builds a fresh MineInfo; each missing or null key leaves that field at its default
            // (null or an empty set).
            fun instanceFromMap(values : Map<String, Any?>) : MineInfo {
                return MineInfo().also {
                    values[MINE_ID]?.let { mineID ->
                        it.mineID = mineID as String
                    }
                    values[LOCATION]?.let { mineLoc ->
                        it.mineLocation = MineLocation.instanceFromMap(mineLoc as Map<String, String>)
                    }
                    // The cast needs a concrete ArrayList; another List implementation under this
                    // key throws ClassCastException.
                    values[MINE_INDUSTRY]?.let { ind ->
                        it.mineIndustry = (ind as ArrayList<String>).toMutableSet()
                    }
                    values[MINE_OPERATION]?.let { operation ->
                        it.mineOperation = (operation as ArrayList<String>).toMutableSet()
                    }
                    values[MINE_NAME]?.let { name ->
                        it.mineName = name as String
                    }
                }
            }
        }

        /**
         * All five fields must match; the two sets compare as sets, so element order does not
         * matter.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is MineInfo)
                other.mineID == this.mineID &&
                        other.mineLocation == this.mineLocation &&
                        other.mineIndustry == this.mineIndustry &&
                        other.mineOperation == this.mineOperation &&
                        other.mineName == this.mineName
            else
                false
        }

        /**
         * Uses the same five fields as equals, with 31 as multiplier and 0 for null, so equal
         * records give equal hashes.
         */
        override fun hashCode(): Int {
            var result = mineID?.hashCode() ?: 0
            result = 31 * result + (mineLocation?.hashCode() ?: 0)
            result = 31 * result + mineIndustry.hashCode()
            result = 31 * result + mineOperation.hashCode()
            result = 31 * result + (mineName?.hashCode() ?: 0)
            return result
        }
    }

    class MineLocation{
        @SerializedName(ADDRESS)
        var address : String? = null

        @SerializedName(ZIP_CODE)
        var zipCode : String? = null

        @SerializedName(CITY)
        var city : String? = null

        @SerializedName(COUNTRY)
        var country : String? = null

        companion object{
            /**
             * The stored key is "address1", not the property name.
             */
            const val ADDRESS = "address1"
            const val ZIP_CODE = "zipCode"
            const val CITY = "city"
            const val COUNTRY = "country"

            /**
             * Only keys present with non-null values are copied; a non-string value under one of
             * them throws ClassCastException when it is assigned.
             */
            fun instanceFromMap(values : Map<String, String>) : MineLocation {
                return MineLocation().also {
                    values[ADDRESS]?.let { address ->
                        it.address = address
                    }

                    values[CITY]?.let { city ->
                        it.city = city
                    }

                    values[COUNTRY]?.let { country ->
                        it.country = country
                    }

                    values[ZIP_CODE]?.let { zipCode ->
                        it.zipCode = zipCode
                    }
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            return if (other is MineLocation)
                other.address == this.address &&
                        other.city == this.city &&
                        other.country == this.country &&
                        other.zipCode == this.zipCode
            else
                false
        }

        /**
         * Folds the same four fields as equals, so equal locations hash alike.
         */
        override fun hashCode(): Int {
            var result = address?.hashCode() ?: 0
            result = 31 * result + (city?.hashCode() ?: 0)
            result = 31 * result + (country?.hashCode() ?: 0)
            result = 31 * result + (zipCode?.hashCode() ?: 0)
            return result
        }
    }
}
