/*
 * Builds SQL text for SELECT, INSERT, UPDATE and DELETE by appending clauses to a StringBuilder,
 * and pairs the text with its bind names in a SelectQuery or SqlStatement. The static entry points
 * take a defaults bit mask that decides which optional arguments fall back to empty, then call the
 * clause appenders in SQL order. Every clause after the select list begins with a space, so the
 * pieces concatenate directly. Joins are found through the foreign keys from TableInfo and walked
 * recursively, and the columns of every joined table are fed into the select list.
 */
package app.db;

import app.db.SqlExpression.ParcelableExpression;
import app.db.SqlExpression.QualifiedColumn;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** A set of utility methods to create SQL queries from {@link SqlExpression} objects */
public abstract class QueryBuilder {

	/**
	 * The helper holds no fields, so this one shared instance serves every call.
	 */
	public static final QueryBuilderHelper factory = new QueryBuilderHelper(null);

	/** Every column of the rows of one table that meet the condition */
	public static SelectQuery buildSelect(String tableName, Condition where) {
		// 0x7C is 4+8+16+32+64 with bit 2 clear, so the where condition is kept and the rest take
		// defaults; table t with condition id = ? yields SELECT * FROM "t" WHERE (id = ?).
		return QueryBuilderHelper.buildSelect$default(factory, tableName, where, null, null, null, null, 0, 0x7C);
	}

	/**
	 * Static methods take the helper as an explicit first argument; instance methods return whole
	 * statements or append one clause to a caller's StringBuilder.
	 */
	public static final class QueryBuilderHelper {
		/**
		 * Combine all parts of the select query together, joining the tables referenced by the given one.
		 * Set bits of {@code defaults} replace the matching optional arguments by their defaults.
		 */
		public static SelectQuery buildSelectWithJoins$default(QueryBuilderHelper helper, DatabaseWrapper db,
		                                                      String tableName, Condition where, Set selectSet, Set groupBySet, Condition having,
		                                                      Map orderBy, int limit, int defaults) {
			Condition whereCondition = where;
			// Bits 4 to 128 map in turn to where, select, group-by, having, order-by and limit; a
			// set bit discards the passed value.
			if ((defaults & 4) != 0) {
				whereCondition = null;
			}

			Set selectColumns = selectSet;
			if ((defaults & 8) != 0) {
				selectColumns = EmptySet.INSTANCE;
			}

			Set groupByColumns = groupBySet;
			if ((defaults & 16) != 0) {
				groupByColumns = EmptySet.INSTANCE;
			}

			Condition havingCondition = having;
			if ((defaults & 32) != 0) {
				havingCondition = null;
			}

			Map orderByColumns = orderBy;
			if ((defaults & 64) != 0) {
				orderByColumns = MapsKt.emptyMap();
			}

			int rowLimit = limit;
			if ((defaults & 128) != 0) {
				rowLimit = 0;
			}

			// A mutable copy, because appendJoins adds the qualified columns of every visited
			// table, so once any column is found the select list is not empty and SELECT * is not
			// written.
			Set columns = CollectionsKt.toMutableSet(selectColumns);
			// Joins go to their own buffer because the select list comes first in the text but is
			// only complete after the joins are walked.
			StringBuilder joins = new StringBuilder();
			// The start table counts as joined, so a reference back to it is not joined again.
			helper.appendJoins(db, tableName, columns, joins, new LinkedHashMap<>(MapsKt.mapOf(new kotlin.Pair<>(tableName, CollectionsKt.<ColumnPair>emptyList()))));
			StringBuilder query = new StringBuilder();
			helper.appendSelectColumns(query, columns);
			helper.appendFrom(query, tableName);
			query.append(joins);
			helper.appendWhere(query, whereCondition);
			helper.appendGroupBy(query, groupByColumns);
			// HAVING is only written along with a GROUP BY, so a having condition alone is
			// dropped.
			if (!groupByColumns.isEmpty()) {
				helper.appendHaving(query, havingCondition);
			}

			helper.appendOrderBy(query, orderByColumns);
			if (rowLimit > 0) {
				query.append(" LIMIT ");
				query.append(rowLimit);
			}

			String sql = query.toString();
			// Only the where condition supplies bind args, and there are none without it.
			List<String> args = whereCondition != null ? whereCondition.args : null;
			return new SelectQuery(sql, args);
		}

		/**
		 * Return a select query from a single table without any joins. Set bits of {@code defaults}
		 * replace the matching optional arguments by their defaults.
		 */
		public static SelectQuery buildSelect$default(QueryBuilderHelper helper, String tableName, Condition where, Set selectSet,
		                                             Set groupBySet, Condition having, Map orderBy, int limit, int defaults) {
			// Here bits 2, 4, 8, 32 and 64 cover where, select, group-by, order-by and limit; this
			// variant reads no having condition and writes no joins.
			Condition whereCondition = where;
			if ((defaults & 2) != 0) {
				whereCondition = null;
			}

			Set selectColumns = selectSet;
			if ((defaults & 4) != 0) {
				selectColumns = EmptySet.INSTANCE;
			}

			Set groupByColumns = groupBySet;
			if ((defaults & 8) != 0) {
				groupByColumns = EmptySet.INSTANCE;
			}

			Map orderByColumns = orderBy;
			if ((defaults & 32) != 0) {
				orderByColumns = MapsKt.emptyMap();
			}

			int rowLimit = limit;
			if ((defaults & 64) != 0) {
				rowLimit = 0;
			}

			StringBuilder query = new StringBuilder();
			helper.appendSelectColumns(query, selectColumns);
			helper.appendFrom(query, tableName);
			helper.appendWhere(query, whereCondition);
			helper.appendGroupBy(query, groupByColumns);
			helper.appendOrderBy(query, orderByColumns);
			if (rowLimit > 0) {
				query.append(" LIMIT ");
				query.append(rowLimit);
			}

			String sql = query.toString();
			List<String> args = whereCondition != null ? whereCondition.args : null;
			return new SelectQuery(sql, args);
		}

		/** Prepare a statement copying the given columns of one table into another, existing table */
		public final SqlStatement buildInsertSelect(String targetTableName, String sourceTableName, List<String> headers) {
			StringBuilder query = new StringBuilder();
			// Target columns are single-quoted and source columns qualified and double-quoted:
			// target b, source a and headers x, y give INSERT OR REPLACE INTO b ('x', 'y') SELECT
			// a."x", a."y" FROM "a".
			query.append("INSERT OR REPLACE INTO " + targetTableName + " (");
			int index = 0;
			Iterator<String> iterator = headers.iterator();

			while(iterator.hasNext()) {
				String header = iterator.next();
				if (index > 0) {
					query.append(", ");
				}

				query.append("'" + header + "'");
				++index;
			}

			query.append(") SELECT ");
			index = 0;
			for (String header : headers) {
				if (index > 0) {
					query.append(", ");
				}

				query.append(sourceTableName + ".\"" + header + "\"");
				++index;
			}

			this.appendFrom(query, sourceTableName);
			String sql = query.toString();
			return new SqlStatement(sql, null);
		}

		public final SqlStatement buildDelete(String tableName, Condition where) {
			StringBuilder query = new StringBuilder();
			query.append("DELETE");
			this.appendFrom(query, tableName);
			this.appendWhere(query, where);
			String sql = query.toString();
			// where must not be null, as its args are read directly to become the bind names.
			ArrayList<String> args = where.args;
			return new SqlStatement(sql, args);
		}

		public final SqlStatement buildUpdate(String tableName, List<String> headers, Condition where) {
			StringBuilder query = new StringBuilder();
			query.append("UPDATE \"" + tableName + "\" SET");
			int index = 0;
			Iterator<String> iterator = headers.iterator();

			while(iterator.hasNext()) {
				String header = iterator.next();
				if (index > 0) {
					query.append(",");
				}

				query.append(" \"" + header + "\" = ?");
				++index;
			}

			this.appendWhere(query, where);
			String sql = query.toString();
			// Bind names follow placeholder order, SET columns before where args: headers a, b
			// with where id = ? and args [id] give SET "a" = ?, "b" = ? WHERE (id = ?) and names
			// [a, b, id].
			List<String> args = CollectionsKt.plus(headers, where.args);
			return new SqlStatement(sql, args);
		}

		public final SqlStatement buildInsertOrReplace(String tableName, List<String> headers) {
			StringBuilder query = new StringBuilder();
			query.append("INSERT OR REPLACE");
			this.appendInsertColumns(query, tableName, headers);
			String sql = query.toString();
			// The headers double as bind names, one per placeholder, which executeWithValues looks
			// up in its ContentValues.
			return new SqlStatement(sql, headers);
		}

		public final SqlStatement buildInsert(String tableName, List<String> headers) {
			StringBuilder query = new StringBuilder();
			query.append("INSERT");
			this.appendInsertColumns(query, tableName, headers);
			String sql = query.toString();
			return new SqlStatement(sql, headers);
		}

		/**
		 * Add a LEFT JOIN for every table referenced by {@code tableName} that is not joined yet, recursively,
		 * and add all columns of the visited tables to the selection
		 */
		public final void appendJoins(DatabaseWrapper db, String tableName, Set<ParcelableExpression> selectSet,
		                              StringBuilder query, Map<String, List<ColumnPair>> joined) {
			// Every column of each visited table is added to the select set qualified by the table
			// name.
			TableInfo table = TableInfo.of(db, tableName);
			for (ColumnDef column : table.columns) {
				selectSet.add(new QualifiedColumn(table.name, column.name));
			}

			ArrayList<String> toProcess = new ArrayList<>();
			// Keys are referenced table names and values the column pairs linking to them; each
			// list needs at least one pair, since the first is read for the ON clause.
			Map<String, List<ColumnPair>> joins = table.foreignKeys();
			if (!joins.isEmpty()) {
				for (Map.Entry<String, List<ColumnPair>> entry : joins.entrySet()) {
					// A table already in joined, the start table included, is skipped; this stops
					// cycles and joins a table reached from two others only once, through the
					// first reference met.
					if (!joined.containsKey(entry.getKey())) {
						// Marking before recursing lets deeper calls see the table; orders with
						// customer_id referencing customers.id gives LEFT JOIN "customers" ON
						// "customers"."id" = "orders"."customer_id".
						joined.put(entry.getKey(), entry.getValue());
						// The first column pair of a reference forms the ON clause, and any further
						// pairs are joined to it with AND.
						query.append(" LEFT JOIN \"" + entry.getKey() + "\" ON \"" + entry.getKey() +
								"\".\"" + entry.getValue().get(0).refColumnName +
								"\" = \"" + table.name +
								"\".\"" + entry.getValue().get(0).localColumnName + "\"");
						for (ColumnPair pair : entry.getValue().subList(1, entry.getValue().size()))
							query.append(" AND \"" + entry.getKey() + "\".\"" + pair.refColumnName + "\" = \"" + table.name + "\".\"" + pair.localColumnName + "\"");
						toProcess.add(entry.getKey());
					}
				}

				// Recursion waits until all of this table's references are joined, so its joins
				// precede those of the tables they reach.
				for (String joinedTable : toProcess) {
					this.appendJoins(db, joinedTable, selectSet, query, joined);
				}
			}

		}

		public final void appendSelectColumns(StringBuilder query, Set<? extends ParcelableExpression> selectSet) {
			if (!selectSet.isEmpty()) {
				query.append("SELECT");
				int index = 0;
				Iterator<? extends ParcelableExpression> iterator = selectSet.iterator();

				while(iterator.hasNext()) {
					ParcelableExpression column = iterator.next();
					if (index > 0) {
						query.append(",");
					}

					// With no own alias a QualifiedColumn t.c renders as t."c" AS 't."c"', since
					// the alias defaults to the SQL text.
					query.append(new StringBuilder().append(' ').append(column.renderSql()).append(" AS '").append(column.aliasName()).append('\'').toString());
					++index;
				}
			} else {
				query.append("SELECT *");
			}

		}

		public final void appendFrom(StringBuilder query, String tableName) {
			query.append(" FROM \"" + tableName + "\"");
		}

		public final void appendWhere(StringBuilder query, Condition condition) {
			if (condition != null) {
				// The condition text is wrapped in parentheses; its args are collected by the
				// caller, not here.
				query.append(new StringBuilder().append(" WHERE (").append(condition.sql).append(')').toString());
			}

		}

		public final void appendGroupBy(StringBuilder query, Set<? extends ParcelableExpression> groupBy) {
			if (!groupBy.isEmpty()) {
				query.append(" GROUP BY");
				int index = 0;

				for(Iterator<? extends ParcelableExpression> iterator = groupBy.iterator(); iterator.hasNext(); ++index) {
					ParcelableExpression column = iterator.next();
					if (index > 0) {
						query.append(",");
					}

					query.append(new StringBuilder().append(' ').append(column.renderSql()).toString());
				}
			}

		}

		public final void appendHaving(StringBuilder query, Condition condition) {
			if (condition != null) {
				query.append(new StringBuilder().append(" HAVING (").append(condition.sql).append(')').toString());
			}

		}

		public final void appendOrderBy(StringBuilder query, Map<ParcelableExpression, ? extends OrderDirection> orderBy) {
			if (!orderBy.isEmpty()) {
				query.append(" ORDER BY");
				int index = 0;

				// Columns appear in the map's iteration order, each as its SQL, a space and the
				// direction.
				for(Map.Entry<ParcelableExpression, ? extends OrderDirection> entry : orderBy.entrySet()) {
					if (index > 0) {
						query.append(",");
					}

					query.append(new StringBuilder().append(' ').append(entry.getKey().renderSql()).append(' ').toString());
					entry.getValue();
					// Descending is the only order direction
					query.append("DESC");
					++index;
				}
			}

		}

		public final void appendInsertColumns(StringBuilder query, String tableName, List<String> headers) {
			query.append(" INTO \"" + tableName + "\" (");
			String end;
			// Headers a, b give INTO "t" ("a","b") VALUES (?, ?).
			if (!headers.isEmpty()) {
				int index = 0;
				Iterator<String> iterator = headers.iterator();

				while(iterator.hasNext()) {
					String header = iterator.next();
					if (index > 0) {
						query.append(",");
					}

					query.append("\"" + header + "\"");
					++index;
				}

				query.append(") VALUES (");

				// one placeholder per header, the last one is appended with the closing parenthesis
				int size = headers.size();
				for (int i = 1; i < size; i++) {
					query.append("?, ");
				}

				end = "?)";
			} else {
				// Without headers the trailing " (" is cut off, leaving INTO "t" DEFAULT VALUES.
				query.setLength(query.length() - 2);
				end = " DEFAULT VALUES";
			}

			query.append(end);
		}

		/** The descending order direction */
		public static final class Descending extends OrderDirection {
		}

		/** The direction in which a column of an ORDER BY clause is sorted */
		public abstract static class OrderDirection {
		}
		public QueryBuilderHelper(DefaultConstructorMarker marker) {}
	}
}
