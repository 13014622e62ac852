/*
 * Holds one tag with its record count, stored as decimal text.
 */
package com.torrivo.certrax.features.sdsheets

data class SdsTags(
    var tagName: String?=null,
    var files: String?=null
)
