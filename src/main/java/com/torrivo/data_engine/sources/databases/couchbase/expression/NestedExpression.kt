/*
 * Builds an ordered list of CbWhere conditions through a fluent chain. A create overload makes the
 * first condition, tagged FIRST. Each and/or call appends one condition tagged AND or OR and
 * returns the same instance. Readers get the list through nestedConditions, and the group's own
 * link to surrounding conditions is concatType. For example, create("age", op, 30).or("name", op2,
 * "x") holds [FIRST age, OR name].
 */
package com.torrivo.data_engine.sources.databases.couchbase.expression

import com.torrivo.data_engine.sources.databases.DbQuery.WHERE
import com.torrivo.data_engine.sources.databases.couchbase.CbDataSource.CbProperty
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery.CONCAT
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery.CONCAT.AND
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery.CONCAT.FIRST
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery.CONCAT.OR
import com.torrivo.data_engine.sources.databases.couchbase.NestedProperty

class NestedExpression private constructor(): CbExpression() {

    /**
     * No constructor here assigns it, so reading it before it is set elsewhere throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var concatType: CONCAT

    /**
     * Every public creation path goes through a secondary constructor that adds one FIRST
     * condition, so the first element is always that condition. Only the and/or methods add to it
     * after that.
     */
    private val conditions = mutableListOf<CbWhere>()

    /**
     * Returns a fresh copy on each read. Callers cannot change the builder's list, and a snapshot
     * taken earlier does not see conditions added by later and/or calls.
     */
    internal val nestedConditions: List<CbWhere> get() = conditions.toList()

    private constructor(propertyName: String,
                        propertyValue: Any?,
                        compareTo: WHERE): this(){
        conditions.add(CbWhere.create(FIRST, propertyName, propertyValue, compareTo))
    }

    private constructor(propertyName: NestedProperty,
                        propertyValue: Any?,
                        compareTo: WHERE): this(){
        conditions.add(CbWhere.create(FIRST, propertyName, propertyValue, compareTo))
    }

    private constructor(propertyName: CbProperty,
                        propertyValue: Any?,
                        compareTo: WHERE): this(){
        conditions.add(CbWhere.create(FIRST, propertyName, propertyValue, compareTo))
    }

    /**
     * The public methods take the comparison before the value, while CbWhere.create takes the
     * value first, so the arguments are swapped when forwarding.
     */
    fun and(propertyName: String, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(AND, propertyName, propertyValue, compareTo))
        return this
    }

    fun and(propertyName: NestedProperty, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(AND, propertyName, propertyValue, compareTo))
        return this
    }

    fun and(propertyName: CbProperty, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(AND, propertyName, propertyValue, compareTo))
        return this
    }

    fun or(propertyName: String, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(OR, propertyName, propertyValue, compareTo))
        return this
    }

    fun or(propertyName: NestedProperty, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(OR, propertyName, propertyValue, compareTo))
        return this
    }

    fun or(propertyName: CbProperty, compareTo: WHERE, propertyValue: Any?): NestedExpression{
        conditions.add(CbWhere.create(OR, propertyName, propertyValue, compareTo))
        return this
    }

    companion object {

        fun create(propertyName: String, compareTo: WHERE, propertyValue: Any?) =
                NestedExpression(propertyName, propertyValue, compareTo)

        fun create(propertyName: NestedProperty, compareTo: WHERE, propertyValue: Any?) =
                NestedExpression(propertyName, propertyValue, compareTo)

        fun create(propertyName: CbProperty, compareTo: WHERE, propertyValue: Any?) =
                NestedExpression(propertyName, propertyValue, compareTo)
    }
}
