/*
 * Turns a table name plus optional column, WHERE, GROUP BY and ORDER BY settings into one SELECT
 * string, and pairs it with the WHERE arguments in a SelectQuery. Callers set whereClause, groupBy
 * and orderBy on the public fields before calling build. With joins on, the companion walks
 * foreign keys outward from the start table and records each reachable table once, together with
 * the table that points to it. Every column of every visited table is then selected. Without
 * joins, an empty or all-columns selection is expanded to the start table's own columns. The
 * finished query is logged before it is returned.
 */
package app.db;

import app.logging.AppLogger;
import app.logging.Logger;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectQueryBuilder {
    public final String tableName;
    public final Set<SqlExpression.ParcelableExpression> columns;
    public Condition whereClause;
    public Set<? extends SqlExpression.ParcelableExpression> groupBy;
    public Map<SqlExpression.ParcelableExpression, ? extends QueryBuilder.QueryBuilderHelper.OrderDirection> orderBy;

    public static final Companion companion = new Companion(null);

    public SelectQueryBuilder(String tableName) {
        this(tableName, null, 2);
    }

    /**
     * Bit 2 of mask means no selection was given: selectSet is then ignored and an empty set is
     * used, which build later expands to every column. The one-argument constructor passes exactly
     * that mask.
     */
    public SelectQueryBuilder(String tableName, Set selectSet, int mask) {
        Set select = selectSet;
        if ((mask & 2) != 0) {
            select = EmptySet.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(select, "selectSet");
        this.tableName = tableName;
        this.columns = select;
        this.groupBy = EmptySet.INSTANCE;
        this.orderBy = MapsKt.emptyMap();
    }

    public final SelectQuery build(DatabaseWrapper db, boolean useJoins) {
        Intrinsics.checkNotNullParameter(db, "db");

        // A mutable copy, so the expansions below never change the builder's own columns set and
        // build can be called again with the same result.
        Set<SqlExpression.ParcelableExpression> expr = CollectionsKt.toMutableSet(this.columns);
        Map<String, JoinRelations> tablesToJoin;
        if (useJoins) {
            // The join map is filled by collectJoins, and every column of the start table and each
            // joined table is added to expr, which covers AllColumns, so that one goes.
            expr.remove(SqlExpression.AllColumns.instance);
            Companion.collectJoins$default(companion, db, this.tableName, expr, tablesToJoin = new LinkedHashMap(), null, 16);
        } else {
            tablesToJoin = new LinkedHashMap();
            String from = this.tableName;
            // An all-columns marker discards any other chosen column, and the table's full column
            // list is used instead.
            if (expr.contains(SqlExpression.AllColumns.instance)) {
                expr.clear();
            }
            if (expr.isEmpty()) {
                TableInfo tableInfo = TableInfo.of(db, from);
                for (ColumnDef column : tableInfo.columns) {
                    String table = tableInfo.name;
                    String columnName = column.name;
                    Intrinsics.checkNotNullParameter(table, "tableName");
                    Intrinsics.checkNotNullParameter(columnName, "columnName");
                    String alias = column.name;
                    // Each column is qualified by its table, quoted, and aliased by its bare name:
                    // column Code of table Templates gives Templates."Code" AS 'Code'.
                    String sql = table + ".\"" + columnName + '\"';
                    expr.add(new SqlExpression.AliasExpression(sql, alias));
                }
            }
        }

        StringBuilder query = new StringBuilder();
        // Each expression is labelled with aliasName, so joined columns sharing a name can still be
        // told apart in the result.
        if (!expr.isEmpty()) {
            query.append("SELECT");
            int i = 0;
            for (SqlExpression.ParcelableExpression parcelableExpression : expr) {
                if (i > 0) {
                    query.append(",");
                }
                query.append(" " + parcelableExpression.renderSql() + " AS '" + parcelableExpression.aliasName() + '\'');
                i++;
            }
        } else {
            // Reached only when the expansion found no columns, for example a table whose
            // TableInfo lists none.
            query.append("SELECT *");
        }
        query.append(" FROM \"" + this.tableName + '\"');
        // The first column pair of each foreign key forms the ON clause, and any further pairs
        // of a composite key are joined to it with AND.
        for (Map.Entry<String, JoinRelations> entry : tablesToJoin.entrySet()) {
            // Joins come out in the map's insertion order. Each related table is either the start
            // table or was added to the map earlier, so every ON clause names a table already in
            // the query. An entry B with relatedTable A and first pair refColumnName id,
            // localColumnName b_id gives LEFT JOIN "B" ON "B"."id" = "A"."b_id". The
            // relations.get(0) call requires at least one pair.
            query.append(" LEFT JOIN \"" + entry.getKey() + "\" ON \"" + entry.getKey() + "\".\"").append(entry.getValue().relations.get(0).refColumnName);
            query.append("\" = \"" + entry.getValue().relatedTable + "\".\"" + entry.getValue().relations.get(0).localColumnName + '\"');
            for (ColumnPair pair : entry.getValue().relations.subList(1, entry.getValue().relations.size()))
                query.append(" AND \"" + entry.getKey() + "\".\"" + pair.refColumnName + "\" = \"" + entry.getValue().relatedTable + "\".\"" + pair.localColumnName + '\"');
        }

        Condition whereClause = this.whereClause;
        if (whereClause != null) {
            // The condition's SQL is inserted as is, inside parentheses; its placeholders are
            // filled from condition.args, which travel with the returned query.
            query.append(" WHERE (" + whereClause.sql + ')');
        }
        if (!this.groupBy.isEmpty()) {
            query.append(" GROUP BY");
            int i = 0;
            for (SqlExpression.ParcelableExpression parcelableExpression : this.groupBy) {
                if (i > 0) {
                    query.append(",");
                }
                query.append(" " + parcelableExpression.renderSql());
                i++;
            }
        }
        if (!this.orderBy.isEmpty()) {
            query.append(" ORDER BY");
            int i = 0;
            // Iterate through each entry in the collection
            for (Map.Entry<SqlExpression.ParcelableExpression, ? extends QueryBuilder.QueryBuilderHelper.OrderDirection> entry : this.orderBy.entrySet()) {
                // Only append a comma before entries that are not first
                if (i > 0) {
                    query.append(",");
                }
                query.append(" " + entry.getKey().renderSql() + ' ');
                // the direction is read, but every column is ordered descending
                entry.getValue();
                query.append("DESC");
                i++;
            }
        }
        String sq = query.toString();
        Intrinsics.checkNotNullExpressionValue(sq, "query.toString()");
        Logger.logWithTrace$default(AppLogger.INSTANCE, "SelectQueryBuilder.build", sq, null, 4, null);

        String qr = query.toString();
        Intrinsics.checkNotNullExpressionValue(qr, "query.toString()");

        Condition condition = this.whereClause;
        // With no where clause the bind list passed on is null, not an empty list.
        ArrayList<String> whereBinds = condition != null ? condition.args : null;
        return new SelectQuery(qr, whereBinds);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Adds every column of startTable to columns, then claims each foreign-key target that is
         * neither processed nor already joined. Only after all targets are claimed does it recurse
         * into them one by one. Claiming first means a table reachable by two paths is joined
         * once, through the first table found to reference it. Cycles stop because a table in
         * processedTables is skipped: with A referencing B and B referencing A, B's key back to A
         * is ignored.
         */
        public final void collectJoins(DatabaseWrapper db, String startTable, Set<SqlExpression.ParcelableExpression> columns, Map<String, JoinRelations> tablesToJoin, List<String> processedTables) {
            processedTables.add(startTable);
            TableInfo tableInfo = TableInfo.of(db, startTable);
            for (ColumnDef column : tableInfo.columns) {
                columns.add(new SqlExpression.QualifiedColumn(tableInfo.name, column.name));
            }

            List<String> tablesToVisit = new ArrayList<>();
            Map<String, List<ColumnPair>> foreignKeys = tableInfo.foreignKeys();
            if (!foreignKeys.isEmpty()) {
                for (Map.Entry<String, List<ColumnPair>> entry : foreignKeys.entrySet()) {
                    if (!processedTables.contains(entry.getKey()) && !tablesToJoin.containsKey(entry.getKey())) {
                        // Stores the key's column pairs and startTable, the table whose columns
                        // the ON clause compares against.
                        tablesToJoin.put(entry.getKey(), new JoinRelations(entry.getValue(), startTable));
                        tablesToVisit.add(entry.getKey());
                    }
                }

                for (String nextTable : tablesToVisit) {
                    // Nested calls share the processed list, so the start table is never joined
                    // again.
                    collectJoins$default(this, db, nextTable, columns, tablesToJoin, processedTables, 0);
                }
            }
        }

        /**
         * Only build sets bit 16; recursive calls pass 0, so they keep the shared list.
         */
        public static void collectJoins$default(Companion companion, DatabaseWrapper db, String startTable, Set columns, Map tablesToJoin, List list, int mask) {
            // bit 16 of the mask replaces the visited-table list with a fresh one
            companion.collectJoins(db, startTable, columns, tablesToJoin, (mask & 16) != 0 ? new ArrayList<>() : list);
        }
    }

    /**
     * Describes how one joined table attaches: the column pairs of its foreign key, and the table
     * already in the query that those pairs link it to.
     */
    public static final class JoinRelations {
        public final List<ColumnPair> relations;
        public final String relatedTable;

        public JoinRelations(List<ColumnPair> relations, String relatedTable) {
            Intrinsics.checkNotNullParameter(relations, "relations");
            Intrinsics.checkNotNullParameter(relatedTable, "relatedTable");
            this.relations = relations;
            this.relatedTable = relatedTable;
        }

        /**
         * Value equality over both fields, consistent with hashCode, so equal relations hash
         * alike.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof JoinRelations) {
                    JoinRelations joinRelations = (JoinRelations) obj;
                    if (Intrinsics.areEqual(this.relations, joinRelations.relations) && Intrinsics.areEqual(this.relatedTable, joinRelations.relatedTable)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<ColumnPair> relationList = this.relations;
            int tableHash = 0;
            // Combines the field hashes as relations.hashCode() * 31 + relatedTable.hashCode(),
            // using 0 for a null field.
            int hashCode = (relationList != null ? relationList.hashCode() : 0) * 31;
            String table = this.relatedTable;
            if (table != null) {
                tableHash = table.hashCode();
            }
            return hashCode + tableHash;
        }

        @Override
        public String toString() {
            StringBuilder appendLn = new StringBuilder("JoinRelations(relations=");
            appendLn.append(this.relations);
            appendLn.append(", relatedTable=");
            appendLn.append(this.relatedTable);
            appendLn.append(")");
            return appendLn.toString();
        }
    }
}
