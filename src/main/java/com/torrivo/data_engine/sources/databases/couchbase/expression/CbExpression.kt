package com.torrivo.data_engine.sources.databases.couchbase.expression

/**
 * Base of the conditions a DeQuery collects: a single CbWhere or a NestedExpression group.
 */
abstract class CbExpression
