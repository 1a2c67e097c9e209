package app.db;

import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentsTable extends TableInfo {

    public DocumentsTable() {
        // DocID is the integer key; the other five columns carry no constraints.
        super("Documents", u.j.e.k(new ColumnDef[]{new ColumnDef("DocID", ColumnType.INTEGER, u.j.e.k(new ColumnConstraint[]{ColumnConstraint.NotNull,
                                                                                                                                                         ColumnConstraint.PK})),
                                                               new ColumnDef("GUID", ColumnType.TEXT, u.j.h.a),
                                                               new ColumnDef("Templates.Code", ColumnType.TEXT, u.j.h.a),
                                                               new ColumnDef("DocNo", ColumnType.TEXT, u.j.h.a),
                                                               new ColumnDef("Date", ColumnType.TEXT, u.j.h.a),
                                                               new ColumnDef("Status", ColumnType.INTEGER, u.j.h.a)}));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Only a marker is parcelled, since every instance has the same fixed name and columns.
        parcel.writeInt(1);
    }

    public static final class DocumentsTableCreator implements Creator<DocumentsTable> {
        @Override
        public DocumentsTable createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A zero marker gives null instead of a table.
            return in.readInt() != 0 ? new DocumentsTable() : null;
        }

        @Override
        public DocumentsTable[] newArray(int size) {
            return new DocumentsTable[size];
        }
    }

    public static final Creator<DocumentsTable> CREATOR = new DocumentsTableCreator();
}
