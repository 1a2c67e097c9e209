/*
 * Defines a table named AllBarCodesInsideTable with two TEXT columns, TableName and BarColumn,
 * neither with constraints, and lets it cross a Parcel. Only a marker int is written. The reading
 * side rebuilds the whole definition from the constructor, so a change to the columns here takes
 * effect on both ends.
 */
package app.db;

import android.os.Parcel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class BarCodeTable extends TableInfo {

    public BarCodeTable() {
        super("AllBarCodesInsideTable", CollectionsKt.listOf(new ColumnDef[]{new ColumnDef("TableName",
                                                                                                                           ColumnType.TEXT, EmptyList.INSTANCE),
                                                           new ColumnDef("BarColumn",
                                                                         ColumnType.TEXT, EmptyList.INSTANCE)}));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(1);
    }

    public static final class BarCodeTableCreator implements Creator<BarCodeTable> {
        @Override
        public BarCodeTable createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A nonzero marker, which writeToParcel always writes, yields a fresh table. A zero
            // yields null.
            return in.readInt() != 0 ? new BarCodeTable() : null;
        }

        @Override
        public BarCodeTable[] newArray(int size) {
            return new BarCodeTable[size];
        }
    }

    public static final Creator<BarCodeTable> CREATOR = new BarCodeTableCreator();
}
