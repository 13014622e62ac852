package com.torrivo.couchbasecoremodels

/**
 * Use this class if you like to implement Android Jetpack's LiveData support in your code.
 */
data class CbDocumentLiveData<T>(val data: T?, val resultMessage: String)
