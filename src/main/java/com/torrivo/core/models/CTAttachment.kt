/*
 * Bundles an attachment's name, bytes and MIME type, and builds a new CbBlob from them on every
 * read of blob.
 */
package com.torrivo.core.models

import com.torrivo.couchbasecoremodels.CbBlob

class CTAttachment(
    private val attachmentName: String,
    private val attachment: ByteArray,
    private val attachmentMimeType: String
) {

    internal val blob: CbBlob
        get() = CbBlob(attachmentName, attachment, attachmentMimeType)
}
