/*
 * Holds one datasheet, its tag names and whether its file is available.
 */
package com.torrivo.certrax.features.sdsheets

import com.torrivo.core.models.CTSds

data class SdsDetails(
    var datasheetList: CTSds? = null,
    var tagList: ArrayList<String>? = null,
    var isFIleAvailable : Boolean = false
)
