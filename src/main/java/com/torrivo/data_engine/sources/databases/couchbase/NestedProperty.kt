/*
 * Pairs a nested property with its parent. The private constructor makes of(nested).`in`(parent)
 * the only way to build one.
 */
package com.torrivo.data_engine.sources.databases.couchbase

class NestedProperty private constructor(
    val nestedProperty: String,
    val mainProperty: String
) {
    data class OF(val nestedProperty: String) {
        /**
         * The backticks are needed because in is a Kotlin keyword. For example,
         * of("city").`in`("address") gives nestedProperty city and mainProperty address.
         */
        fun `in`(parentProperty: String): NestedProperty {
            return NestedProperty(nestedProperty, parentProperty)
        }
    }

    companion object {
        @JvmStatic
        fun of(nestedProperty: String): OF {
            return OF(nestedProperty)
        }
    }
}
