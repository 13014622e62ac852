/*
 * Holds the single SDK configuration; reading it before a value has been assigned throws
 * IllegalStateException.
 */
package com.torrivo.core.common

object ConfigProvider {
    private var storedConfig: CTConfig? = null

    var configuration: CTConfig
        get() {
            return storedConfig ?: throw IllegalStateException("You must initialize the configuration")
        }
        set(value) {
            storedConfig = value
        }
}
