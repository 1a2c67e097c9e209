/*
 * Pairs a column name in the local table with a column name in the referenced table, as a value
 * with equality and hashing over both names.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class ColumnPair {
    public final String localColumnName;
    public final String refColumnName;

    public ColumnPair(String localColumnName, String refColumnName) {
        Intrinsics.checkNotNullParameter(localColumnName, "localColumnName");
        Intrinsics.checkNotNullParameter(refColumnName, "refColumnName");
        this.localColumnName = localColumnName;
        this.refColumnName = refColumnName;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ColumnPair) {
                ColumnPair otherPair = (ColumnPair) other;
                return Intrinsics.areEqual(localColumnName, otherPair.localColumnName) &&
                        Intrinsics.areEqual(refColumnName, otherPair.refColumnName);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the two name hashes with the multiplier 31, matching equals, which compares
        // both names. Because of the multiplier, swapping the two names generally gives a
        // different hash.
        return localColumnName.hashCode() * 31 + refColumnName.hashCode();
    }

    public String toString() {
        return "DbColumnsMatching(" +
                "localColumnName=" + localColumnName +
                ", refColumnName=" + refColumnName +
                ')';
    }
}
