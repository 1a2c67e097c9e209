/*
 * Two column constraints whose toString yields their SQL keywords, PRIMARY KEY or NOT NULL.
 */
package app.db;

import kotlin.NoWhenBranchMatchedException;

public enum ColumnConstraint {
	/** The primary key constraint */
	PK,
	NotNull;

	ColumnConstraint() {
	}

	@Override
	public String toString() {
		switch(this) {
			case PK:
				return "PRIMARY KEY";
			case NotNull:
				return "NOT NULL";
		}

		throw new NoWhenBranchMatchedException();
	}
}
