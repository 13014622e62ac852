/*
 * Holds a certificate together with its stats, and carries that pair through Gson, Android parcels
 * or a loosely typed map. Gson fills the two fields from the annotated JSON keys. writeToParcel
 * and the parcel constructor must use the same order, certificate first and stats second, or each
 * field would be read from the other's bytes. instanceFromMap leaves a field null when its key is
 * absent.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTCertificateSubBaseFhRT() : Parcelable {

    @SerializedName("certificate")
    var certificate: CTCertificateDefinition? = null

    @SerializedName("stats")
    var stats: CTCertificateStatDefinition? = null

    constructor(parcel: Parcel) : this() {
        // Each nested object is read with its own class's loader so the parcel can rebuild that
        // type.
        certificate = parcel.readParcelable(CTCertificateDefinition::class.java.classLoader)
        stats = parcel.readParcelable(CTCertificateStatDefinition::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(certificate, flags)
        parcel.writeParcelable(stats, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificateSubBaseFhRT> {


        fun instanceFromMap(values: HashMap<String, Any>): CTCertificateSubBaseFhRT {
            val definition = CTCertificateSubBaseFhRT()

            // The cast checks only that the value is a HashMap, because key and value types are
            // not checked at runtime.
            values[CERTIFICATE]?.let {
                definition.certificate = CTCertificateDefinition.CREATOR
                    .instanceFromMap(it as HashMap<String, String>)
            }

            values[STATS]?.let {
                definition.stats = CTCertificateStatDefinition.CREATOR
                    .instanceFromMap(it as HashMap<String, Long>)
            }

            return definition;
        }


        const val CERTIFICATE = "certificate";
        const val STATS = "stats";


        override fun createFromParcel(parcel: Parcel): CTCertificateSubBaseFhRT {
            return CTCertificateSubBaseFhRT(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificateSubBaseFhRT?> {
            return arrayOfNulls(size)
        }
    }

}
