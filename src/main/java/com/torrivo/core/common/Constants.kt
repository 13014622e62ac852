/*
 * Shared string constants: document field keys, user-facing error messages, and a timestamp
 * pattern ending in a quoted literal Z.
 */
package com.torrivo.core.common

const val GENE = "generateCertificate"

const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

const val ID = "id"

const val CHECK_INTERNET_MSG = "Please check your network connectivity"
const val SOMETHING_WENT_WRONG = "Something went wrong. Please try after sometime."

const val DOCUMENT_ID = "_id"
const val DOCUMENT_TYPE = "type"
const val ROLES = "roles"
