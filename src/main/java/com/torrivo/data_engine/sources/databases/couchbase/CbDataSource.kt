/*
 * Names a query source by alias. Instances come only from of(), and property() pairs a property
 * name with this source.
 */
package com.torrivo.data_engine.sources.databases.couchbase

class CbDataSource private constructor(val aliasName: String) {

    fun property(property: String): CbProperty {
        return CbProperty(property, this)
    }

    companion object {
        fun of(aliasName: String): CbDataSource {
            return CbDataSource(aliasName)
        }
    }

    /**
     * Equality compares dataSource by identity, since CbDataSource is not a data class.
     */
    data class CbProperty(val property: String, val dataSource: CbDataSource)

}
