/*
 * Describes the fixed schema of the Templates table as a TableInfo: eighteen TEXT columns, of
 * which only Code has constraints, NOT NULL and primary key. Because every instance is identical,
 * parcelling writes just a marker int, and the creator builds a new instance from that marker
 * instead of reading columns back.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class TemplatesTable extends TableInfo {
    /**
     * Android looks up the Parcelable.Creator through this static CREATOR field when it unparcels
     * the object.
     */
    public static final Parcelable.Creator<TemplatesTable> CREATOR = new Creator();
    /**
     * createColumns runs on each construction, so every instance gets its own new ColumnDef
     * objects.
     */
    public TemplatesTable() { super("Templates", CollectionsKt.listOf(createColumns())); }

    private static ColumnDef[] createColumns() {
        ColumnType typeText = ColumnType.TEXT;
        return new ColumnDef[] {
                new ColumnDef("Code", typeText, CollectionsKt.listOf(new ColumnConstraint[] { ColumnConstraint.NotNull, ColumnConstraint.PK })),
                new ColumnDef("DocName", typeText, EmptyList.INSTANCE),
                new ColumnDef("DocStru", typeText, EmptyList.INSTANCE),
                new ColumnDef("Tab0Name", typeText, EmptyList.INSTANCE),
                new ColumnDef("Tab0Stru", typeText, EmptyList.INSTANCE),
                new ColumnDef("View_List", typeText, EmptyList.INSTANCE),
                new ColumnDef("View_Doc", typeText, EmptyList.INSTANCE),
                new ColumnDef("View_Tab0", typeText, EmptyList.INSTANCE),
                new ColumnDef("MeasureConversion", typeText, EmptyList.INSTANCE),
                new ColumnDef("DocCreationEnable", typeText, EmptyList.INSTANCE),
                new ColumnDef("IncompleteDocUnload", typeText, EmptyList.INSTANCE),
                new ColumnDef("NewBarcodeInsert", typeText, EmptyList.INSTANCE),
                new ColumnDef("UseBarcodeTemplates", typeText, EmptyList.INSTANCE),
                new ColumnDef("Select_AllowTaskExceeding", typeText, EmptyList.INSTANCE),
                new ColumnDef("Select_AllowQuantityEntering", typeText, EmptyList.INSTANCE),
                new ColumnDef("UseEquivalentBarcodes", typeText, EmptyList.INSTANCE),
                new ColumnDef("Org_Change", typeText, EmptyList.INSTANCE),
                new ColumnDef("Partner_Change", typeText, EmptyList.INSTANCE)
        };
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Only the marker 1 is written, so the parcel's size never depends on the schema.
        parcel.writeInt(1);
    }
    public static final class Creator implements Parcelable.Creator {

        @Override
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A nonzero marker yields a fresh table and zero yields null, so the 1 written by
            // writeToParcel restores a table.
            return in.readInt() != 0 ? new TemplatesTable() : null;
        }

        @Override
        public Object[] newArray(int size) {
            return new TemplatesTable[size];
        }
    }
}
