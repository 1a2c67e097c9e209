/*
 * Holds one column definition: a name, a ColumnType and a list of ColumnConstraint values.
 * toString renders it as column text, and the class can move through a Parcel. The type and
 * constraints travel as enum constant names and are looked up again with valueOf when read, so
 * both ends must share the same enum constants.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ColumnDef implements Parcelable {

    public final String name;
    public final ColumnType type;
    public final List<ColumnConstraint> attributes;

    public ColumnDef(String name, ColumnType type, List<? extends ColumnConstraint> attributes) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(attributes, "attributes");
        this.name = name;
        this.type = type;
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through here.
        this.attributes = (List<ColumnConstraint>) attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(name);
        parcel.writeString(type.name());
        // The count goes first so the reader knows how many constraint names follow.
        parcel.writeInt(attributes.size());
        for (ColumnConstraint attribute : attributes)
            parcel.writeString(attribute.name());
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The name and type are always followed by a space, so a column with no constraints ends
        // in one. Constraints after that are separated by single spaces and get no trailing space.
        builder.append(name + " " + type + " ");
        int index = 0;
        for (ColumnConstraint attribute : attributes) {
            builder.append(attribute);
            index++;
            if (index < attributes.size())
                builder.append(" ");
        }
        String sql = builder.toString();
        Intrinsics.checkNotNullExpressionValue(sql, "sb.toString()");
        return sql;
    }

    public static final class ColumnDefCreator implements Creator<ColumnDef> {
        public ColumnDef createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String name = in.readString();
            ColumnType type = ColumnType.valueOf(in.readString());
            int attributeCount = in.readInt();
            ArrayList<ColumnConstraint> attributes = new ArrayList<ColumnConstraint>(attributeCount);
            for (int index = 0; index < attributeCount; index++) {
                ColumnConstraint constraint = ColumnConstraint.valueOf(in.readString());
                attributes.add(constraint);
            }
            return new ColumnDef(name, type, attributes);
        }

        public ColumnDef[] newArray(int size) {
            return new ColumnDef[size];
        }
    }

    public static final Creator<ColumnDef> CREATOR = new ColumnDefCreator();
}
