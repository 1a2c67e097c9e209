@file:JvmName("QueryBuilderKt")

package app.db

import app.db.QueryBuilder.QueryBuilderHelper
import app.db.SqlExpression.ParcelableExpression

/**
 * The Kotlin form of the query builder's select methods, as its Kotlin callers call them on
 * QueryBuilder.factory: every part after the table may be left out or named.
 */
fun QueryBuilderHelper.buildSelect(
    tableName: String,
    whereClause: Condition? = null,
    selectClause: Set<ParcelableExpression> = emptySet(),
    groupBy: Set<ParcelableExpression> = emptySet(),
    having: Condition? = null,
    orderBy: Map<ParcelableExpression, QueryBuilderHelper.OrderDirection> = emptyMap(),
    limit: Int = 0,
): SelectQuery =
    QueryBuilderHelper.`buildSelect$default`(this, tableName, whereClause, selectClause, groupBy, having, orderBy, limit, 0)

/** As buildSelect, joining every table the given one references */
fun QueryBuilderHelper.buildSelectWithJoins(
    db: DatabaseWrapper,
    tableName: String,
    whereClause: Condition? = null,
    selectClause: Set<ParcelableExpression> = emptySet(),
    groupBy: Set<ParcelableExpression> = emptySet(),
    having: Condition? = null,
    orderBy: Map<ParcelableExpression, QueryBuilderHelper.OrderDirection> = emptyMap(),
    limit: Int = 0,
): SelectQuery =
    QueryBuilderHelper.`buildSelectWithJoins$default`(this, db, tableName, whereClause, selectClause, groupBy, having, orderBy, limit, 0)
