package app.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The name and columns of a database table: a fixed schema, or one read back from the database.
 */
public class TableInfo implements Parcelable {
    public final String name;
    public final List<ColumnDef> columns;
    /**
     * Filled only by of; tables built from a name and columns have none.
     */
    private final Map<String, List<ColumnPair>> references;

    public TableInfo(String name, List<ColumnDef> columns) {
        this(name, columns, new LinkedHashMap<String, List<ColumnPair>>());
    }

    private TableInfo(String name, List<ColumnDef> columns, Map<String, List<ColumnPair>> references) {
        this.name = name;
        this.columns = columns;
        this.references = references;
    }

    /** Reads the columns of a table from the database; a table that does not exist has none */
    public static TableInfo of(DatabaseWrapper db, String name) {
        List<ColumnDef> columns = new ArrayList<>();
        // Reads the columns in the order of the select list: 0 name, 1 type, 2 notnull, 3 pk.
        try (Cursor c = db.db.query("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", new String[]{name})) {
            while (c.moveToNext()) {
                List<ColumnConstraint> attributes = new ArrayList<>();
                // pk holds the column's 1-based place in the primary key and 0 for none, so any
                // positive value marks a key column.
                if (c.getInt(3) > 0) attributes.add(ColumnConstraint.PK);
                if (c.getInt(2) != 0) attributes.add(ColumnConstraint.NotNull);
                columns.add(new ColumnDef(c.getString(0), typeOf(c.getString(1)), attributes));
            }
        }
        Map<String, List<ColumnPair>> references = new LinkedHashMap<>();
        // Ordering by id and seq keeps each key's pairs in key order, so the first pair of a
        // composite key is the one build puts in the ON clause.
        try (Cursor c = db.db.query("SELECT \"table\", \"from\", \"to\" FROM pragma_foreign_key_list(?) ORDER BY id, seq", new String[]{name})) {
            while (c.moveToNext()) {
                List<ColumnPair> pairs = references.get(c.getString(0));
                // Pairs are grouped by the referenced table, so two keys to the same table merge
                // into one list.
                if (pairs == null) references.put(c.getString(0), pairs = new ArrayList<>());
                pairs.add(new ColumnPair(c.getString(1), c.getString(2)));
            }
        }
        // A column named "Table.Column" (a tab's "Documents.DocID", a document's "Templates.Code")
        // refers to that column of that table, once the table exists.
        List<String> names = new ArrayList<>();
        for (ColumnDef column : columns) names.add(column.name);
        for (Map.Entry<String, List<ColumnPair>> group : groupByTable(names).entrySet()) {
            // The table itself is skipped. So is a table already reached by a declared key, which
            // takes precedence over the name form.
            if (group.getKey().equals(name) || references.containsKey(group.getKey())) continue;
            // Only existing tables are added, so a "Table.Column" name for a missing table adds no
            // reference.
            try (Cursor c = db.db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{group.getKey()})) {
                if (c.moveToFirst()) references.put(group.getKey(), group.getValue());
            }
        }
        return new TableInfo(name, columns, references);
    }

    /** A table of TEXT columns, but for the quantities, which are REAL */
    public static TableInfo create(String name, List<String> columnNames) {
        List<ColumnDef> columns = new ArrayList<>();
        for (String column : columnNames) {
            // Any name containing "qtty" gets REAL; all others get TEXT, and no column gets a
            // constraint.
            ColumnType type = column.contains("qtty") ? ColumnType.REAL : ColumnType.TEXT;
            columns.add(new ColumnDef(column, type, new ArrayList<ColumnConstraint>()));
        }
        return new TableInfo(name, columns);
    }

    /**
     * Groups column names of the form "Table.Column" by their table: each pair holds the full name
     * and the column. Names without a table are left out.
     */
    public static Map<String, List<ColumnPair>> groupByTable(List<String> columnNames) {
        Map<String, List<ColumnPair>> groups = new LinkedHashMap<>();
        for (String column : columnNames) {
            SqlExpression.QualifiedColumn qualified = SqlExpression.QualifiedColumn.factory.fromColumnName(column, null);
            if (qualified.isEmpty()) continue;
            List<ColumnPair> group = groups.get(qualified.table);
            if (group == null) groups.put(qualified.table, group = new ArrayList<>());
            group.add(new ColumnPair(column, qualified.column));
        }
        return groups;
    }

    /** The tables this one references by foreign key, each with its pairs of local and referenced columns */
    public Map<String, List<ColumnPair>> foreignKeys() {
        return references;
    }

    /** This table and every table reachable from it through foreign keys */
    public List<TableInfo> resolveTables(DatabaseWrapper db) {
        List<TableInfo> tables = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add(name);
        // names grows during the loop, making this a breadth-first walk. The contains check stops
        // cycles, so each table is read once.
        for (int i = 0; i < names.size(); i++) {
            // Index 0 is this instance, so its references are used without reading the table
            // again.
            TableInfo table = i == 0 ? this : of(db, names.get(i));
            tables.add(table);
            for (String referenced : table.foreignKeys().keySet()) {
                if (!names.contains(referenced)) names.add(referenced);
            }
        }
        return tables;
    }

    /**
     * Matches the declared type against the ColumnType names, ignoring case. Anything else, such
     * as VARCHAR(10), becomes NONE.
     */
    private static ColumnType typeOf(String type) {
        for (ColumnType value : ColumnType.values()) {
            if (value.name().equalsIgnoreCase(type)) return value;
        }
        return ColumnType.NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the name and columns are written; the references are not.
        parcel.writeString(name);
        parcel.writeTypedList(columns);
    }
}
