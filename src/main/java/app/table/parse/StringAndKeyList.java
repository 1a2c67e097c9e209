/*
 * Pairs the literal text before one bracketed placeholder with the list of columns named inside
 * that bracket, and makes the pair Parcelable. writeToParcel writes the text, the column count and
 * then each column; the nested creator reads the same three parts back in that order.
 */
package app.table.parse;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.SqlExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringAndKeyList implements Parcelable {
    /**
     * Text before the placeholder; it is empty when a bracket opens the line or directly follows
     * another bracket.
     */
    public final String str;
    /**
     * Columns from one bracket, split on '|'; DocumentViewLine.resolve renders only the first.
     */
    public final List<SqlExpression.QualifiedColumn> keys;

    public StringAndKeyList(String str, List<SqlExpression.QualifiedColumn> keys) {
		super();
        Intrinsics.checkNotNullParameter(str, "str");
        Intrinsics.checkNotNullParameter(keys, "keys");
        this.str = str;
        this.keys = keys;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this != other) {
            boolean same;
            if (other instanceof StringAndKeyList) {
                StringAndKeyList that = (StringAndKeyList)other;
                // List equality depends on order, so the same columns in a different order make
                // the pairs unequal.
                if (Intrinsics.areEqual(this.str, that.str) && Intrinsics.areEqual(this.keys, that.keys)) {
                    same = true;
                } else {
                    same = false;
                }
            } else {
                same = false;
            }

            if (!same) {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        String str = this.str;
        int result = (str != null ? str.hashCode() : 0) * 31;
        List keys = this.keys;
        return result + (keys != null ? keys.hashCode() : 0);
    }

    public String toString() {
        return "StringAndKeyList(str=" + this.str + ", keys=" + this.keys + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.str);
        Collection items = this.keys;
        parcel.writeInt(items.size());
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            SqlExpression.QualifiedColumn element = (SqlExpression.QualifiedColumn)iterator.next();
            element.writeToParcel(parcel, 0);
        }
    }

    public static final class StringAndKeyListCreator implements Parcelable.Creator<StringAndKeyList> {
        public StringAndKeyList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A null string read from the parcel would be rejected by the constructor's not-null
            // check.
            String str = in.readString();
            int size = in.readInt();
            // Exactly size columns are read, so the parcel position lands on whatever the caller
            // wrote next, such as the next fragment.
            ArrayList<SqlExpression.QualifiedColumn> keys = new ArrayList<>(size);

            for (int index = 0; index < size; ++index) {
                keys.add(SqlExpression.QualifiedColumn.CREATOR.createFromParcel(in));
            }

            return new StringAndKeyList(str, keys);
        }

        public StringAndKeyList[] newArray(int size) {
            return new StringAndKeyList[size];
        }
    }

    /**
     * DocumentViewLine's creator uses this to read each fragment.
     */
    public static final Creator<StringAndKeyList> CREATOR = new StringAndKeyListCreator();
}
