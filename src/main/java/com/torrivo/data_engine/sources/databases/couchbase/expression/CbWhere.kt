/*
 * Represents one condition of a Couchbase query: how it joins the conditions before it (a CONCAT),
 * the property it tests, the value, and the WHERE comparison. The three constructor and create
 * pairs differ only in the type of the property. Each constructor sets all four fields, so the
 * lateinit fields are initialised once an instance exists.
 */
package com.torrivo.data_engine.sources.databases.couchbase.expression

import com.torrivo.data_engine.sources.databases.DbQuery.WHERE
import com.torrivo.data_engine.sources.databases.couchbase.CbDataSource.CbProperty
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery.CONCAT
import com.torrivo.data_engine.sources.databases.couchbase.NestedProperty

internal class CbWhere private constructor(): CbExpression() {

    lateinit var concatType: CONCAT
    lateinit var compareTo: WHERE
    /**
     * Holds a String, NestedProperty or CbProperty depending on which constructor was used, so
     * readers have to check its runtime type.
     */
    lateinit var propertyName: Any
    /**
     * Nullable, so a condition may carry null as the value to compare against.
     */
    var propertyValue: Any? = null

    constructor(concatType: CONCAT,
                propertyName: String,
                propertyValue: Any?,
                compareTo: WHERE): this(){
        this.concatType = concatType
        this.propertyName = propertyName
        this.propertyValue = propertyValue
        this.compareTo = compareTo
    }

    constructor(concatType: CONCAT,
                propertyName: NestedProperty,
                propertyValue: Any?,
                compareTo: WHERE): this(){
        this.concatType = concatType
        this.propertyName = propertyName
        this.propertyValue = propertyValue
        this.compareTo = compareTo
    }

    constructor(concatType: CONCAT,
                cbProperty: CbProperty,
                propertyValue: Any?,
                compareTo: WHERE): this(){
        this.concatType = concatType
        this.propertyName = cbProperty
        this.propertyValue = propertyValue
        this.compareTo = compareTo
    }

    /**
     * These factories forward to the matching constructor overload and take the value before the
     * comparison, in the same order as the constructors.
     */
    companion object {

        fun create(type: CONCAT, property: String, value: Any?, compareTo: WHERE) =
                CbWhere(type, property, value, compareTo)

        fun create(type: CONCAT, nestedProperty: NestedProperty, value: Any?, compareTo: WHERE) =
                CbWhere(type, nestedProperty, value, compareTo)

        fun create(type: CONCAT, cbProperty: CbProperty, value: Any?, compareTo: WHERE) =
                CbWhere(type, cbProperty, value, compareTo)
    }
}
