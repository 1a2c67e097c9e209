/*
 * Enumerates four column types, TEXT, INTEGER, REAL and NONE, without further behaviour.
 */
package app.db;

public enum ColumnType {
	TEXT,
	INTEGER,
	REAL,
	NONE;

	ColumnType() {
	}
}
