package com.torrivo.couchbasecoremodels

/**
 * A named binary attachment together with its MIME type.
 **/
data class CbBlob(val name:String, val data:ByteArray, val mimeType:String) {

    // Compares the byte content rather than the array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CbBlob

        if (name != other.name) return false
        if (!data.contentEquals(other.data)) return false
        if (mimeType != other.mimeType) return false

        return true
    }

    /**
     * Uses contentHashCode to stay consistent with equals, so blobs holding equal bytes in
     * different arrays hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + mimeType.hashCode()
        return result
    }
}
