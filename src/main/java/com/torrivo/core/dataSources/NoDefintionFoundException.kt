/*
 * Exception thrown by every default method of the data-source interfaces, so an implementation
 * that skips an override fails when that method is called.
 */
package com.torrivo.core.dataSources

class NoDefintionFoundException : Throwable("No definition of the function found in the implementing sub class.") {

    companion object {
        /**
         * Same text as the constructor's literal message; editing only one of them makes the two
         * differ.
         */
        const val EXCEPTION_MESSAGE = "No definition of the function found in the implementing sub class."
    }
}
