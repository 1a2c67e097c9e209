/*
 * Defines the Documents table. DocID is an INTEGER marked NotNull and PK; GUID, Templates.Code,
 * DocNo and Date are TEXT; Status is an INTEGER. The last five columns have no constraints. Only a
 * marker int crosses a Parcel, and the reading side rebuilds all six columns from the constructor.
 */
package app.db;

import android.os.Parcel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentsTable extends TableInfo {

    public DocumentsTable() {
        super("Documents", CollectionsKt.listOf(new ColumnDef[]{new ColumnDef("DocID", ColumnType.INTEGER, CollectionsKt.listOf(new ColumnConstraint[]{ColumnConstraint.NotNull,
                                                                                                                                                         ColumnConstraint.PK})),
                                                               new ColumnDef("GUID", ColumnType.TEXT, EmptyList.INSTANCE),
                                                               new ColumnDef("Templates.Code", ColumnType.TEXT, EmptyList.INSTANCE),
                                                               new ColumnDef("DocNo", ColumnType.TEXT, EmptyList.INSTANCE),
                                                               new ColumnDef("Date", ColumnType.TEXT, EmptyList.INSTANCE),
                                                               new ColumnDef("Status", ColumnType.INTEGER, EmptyList.INSTANCE)}));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The columns are not written because the constructor fixes them. The int only tells the
        // reader that an instance was present.
        parcel.writeInt(1);
    }

    public static final class DocumentsTableCreator implements Creator<DocumentsTable> {
        @Override
        public DocumentsTable createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A nonzero marker yields a new instance and a zero yields null; writeToParcel always
            // writes 1.
            return in.readInt() != 0 ? new DocumentsTable() : null;
        }

        @Override
        public DocumentsTable[] newArray(int size) {
            return new DocumentsTable[size];
        }
    }

    public static final Creator<DocumentsTable> CREATOR = new DocumentsTableCreator();
}
