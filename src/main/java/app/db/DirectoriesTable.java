/*
 * Defines DirectoriesTable with three TEXT columns. TableName is marked PK and NotNull, and
 * NameViewColumn and ViewColumn are each NotNull. Its Parcel form is a single marker int; the
 * reader rebuilds the definition from the constructor instead of reading columns.
 */
package app.db;

import android.os.Parcel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DirectoriesTable extends TableInfo {

    public DirectoriesTable() {
        super("DirectoriesTable", CollectionsKt.listOf(new ColumnDef[]{
                new ColumnDef("TableName", ColumnType.TEXT, CollectionsKt.listOf(new ColumnConstraint[]{ColumnConstraint.PK,
                                                                                                                                                        ColumnConstraint.NotNull})),
                new ColumnDef("NameViewColumn",
                              ColumnType.TEXT, CollectionsKt.listOf(ColumnConstraint.NotNull)),
                new ColumnDef("ViewColumn",
                              ColumnType.TEXT, CollectionsKt.listOf(ColumnConstraint.NotNull))}));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // No column data is written, since the constructor fixes the definition.
        parcel.writeInt(1);
    }

    public static final class DirectoriesTableCreator implements Creator<DirectoriesTable> {
        @Override
        public DirectoriesTable createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Only a nonzero marker produces an instance. The writer always writes 1, so a zero
            // here returns null.
            return in.readInt() != 0 ? new DirectoriesTable() : null;
        }

        @Override
        public DirectoriesTable[] newArray(int size) {
            return new DirectoriesTable[size];
        }
    }

    public static final Creator<DirectoriesTable> CREATOR = new DirectoriesTableCreator();
}
