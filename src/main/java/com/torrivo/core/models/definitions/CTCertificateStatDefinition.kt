/*
 * Holds certificate counts (active, total, expired and expiring soon), built from a map of
 * nullable Longs or from a parcel. Every field stays nullable throughout. instanceFromMap copies a
 * missing key as null, and writeValue and readValue carry a null marker, so a null count survives
 * the parcel round trip. Writer and reader must keep the order active, count, expired,
 * expiredSoon.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CTCertificateStatDefinition() : Parcelable {
    @SerializedName(ACTIVE)
    var active: Long? = null

    @SerializedName(COUNT)
    var count: Long? = null

    @SerializedName( EXPIRED)
    var expired: Long? = null

    @SerializedName( EXPIRING_SOON)
    var expiredSoon: Long? = null

    constructor(parcel: Parcel) : this() {
        // `as? Long` turns a value that is not a Long into null instead of throwing.
        active = parcel.readValue(Long::class.java.classLoader) as? Long
        count = parcel.readValue(Long::class.java.classLoader) as? Long
        expired = parcel.readValue(Long::class.java.classLoader) as? Long
        expiredSoon = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Written as values (nulls included) to match readValue in the parcel constructor
        dest?.writeValue(active)
        dest?.writeValue(count)
        dest?.writeValue(expired)
        dest?.writeValue(expiredSoon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificateStatDefinition> {
        const val ACTIVE = "active"
        const val COUNT = "count"
        const val EXPIRED = "expired"
        /**
         * The expiredSoon field is stored under this key, both for Gson and for instanceFromMap.
         */
        const val EXPIRING_SOON = "expiring_30"

        /**
         * A key that is absent gives null, the same as an explicit null value.
         */
        fun instanceFromMap(values: Map<String, Long?>): CTCertificateStatDefinition {

            val model = CTCertificateStatDefinition()

            model.active = values[ACTIVE]
            model.count = values[COUNT]
            model.expired = values[EXPIRED]
            model.expiredSoon = values[EXPIRING_SOON]

            return model
        }

        override fun createFromParcel(parcel: Parcel): CTCertificateStatDefinition {
            return CTCertificateStatDefinition(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificateStatDefinition?> {
            return arrayOfNulls(size)
        }
    }
}
