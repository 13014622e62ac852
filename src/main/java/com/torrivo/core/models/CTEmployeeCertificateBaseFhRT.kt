package com.torrivo.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateSubBaseFhRT

/* The Employee Certificate inherits from the Base couchbase object */
class CTEmployeeCertificateBaseFhRT() : CTBase(), Parcelable {

    /* Companion Object to the class*/
    companion object CREATOR : Parcelable.Creator<CTEmployeeCertificateBaseFhRT> {
        /**
         * TYPE is applied in init, so every instance, including one rebuilt from a parcel, carries
         * this document type.
         */
        const val TYPE = "_fh_report_team"
        const val CERTIFICATES = "certificates"
        const val TEAM_DETAILS = "team"
        const val IS_DELETED = "isDeleted"

        override fun createFromParcel(parcel: Parcel): CTEmployeeCertificateBaseFhRT {
            return CTEmployeeCertificateBaseFhRT(parcel)
        }

        override fun newArray(size: Int): Array<CTEmployeeCertificateBaseFhRT?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName(CERTIFICATES)
    var certificates: ArrayList<CTCertificateSubBaseFhRT>? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null


    /*Constructor that is called when the class is constructed from the parcelable*/
    constructor(parcel: Parcel) : this() {
        // The read order must match writeToParcel (_id, certificates, isDeleted, teamDetails).
        // Changing one side alone misreads the parcel.
        _id = parcel.readString()
        certificates = parcel.createTypedArrayList(CTCertificateSubBaseFhRT)
        // readValue gives back null when isDeleted was written as null, so the safe cast keeps the
        // field nullable rather than defaulting it.
        isDeleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        teamDetails = parcel.readParcelable(CTTeamDetails::class.java.classLoader)
    }

    /*Sets the document type of the model*/
    init {
        type = TYPE
    }

    /*Function that compares two objects*/
    override fun equals(other: Any?): Boolean {
        if (other !is CTEmployeeCertificateBaseFhRT) {
            return false
        }
        // Equality rests only on _id, so two copies of one document with different certificates or
        // team compare equal.
        return _id == other._id
    }

    /*Function to convert hashmap to Employee Certificate*/
    override fun toModel(values: HashMap<String, Any>): CTEmployeeCertificateBaseFhRT {
        super.initializeBaseProperties(values)
        // Keys that are absent or null leave the field at its current value rather than clearing
        // it.
        if (values[CERTIFICATES] != null) {
            // Each map in the list becomes one certificate. A value that is not a list of maps
            // throws ClassCastException.
            certificates = (values[CERTIFICATES] as ArrayList<HashMap<String, Any>>).map {
                CTCertificateSubBaseFhRT.instanceFromMap(it)
            } as ArrayList<CTCertificateSubBaseFhRT>
        }
        if (values[IS_DELETED] != null) {
            isDeleted = values[IS_DELETED] as Boolean
        }
        if (values[TEAM_DETAILS] != null) {
            teamDetails = CTTeamDetails.instanceFromMap(values[TEAM_DETAILS] as HashMap<String, Any>)
        }
        return this
    }

    /*Function that writes the Values to parcel parsable to android*/
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order mirrors the parcel constructor.
        parcel.writeString(_id)
        parcel.writeTypedList(certificates)
        parcel.writeValue(isDeleted)
        parcel.writeParcelable(teamDetails, flags)
    }

    /*Function to describe the contents. Use zero*/
    override fun describeContents(): Int {
        return 0
    }


}
