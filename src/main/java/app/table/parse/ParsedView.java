/*
 * Bundles the result of parsing a table's header lines: the parsed template lines, the expressions
 * to select and the plain columns to group by. writeToParcel writes three count-prefixed sections
 * in a fixed order. The nested creator reads them back in that order and rebuilds the two sets as
 * LinkedHashSets, so their iteration order survives.
 */
package app.table.parse;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.SqlExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedView implements Parcelable {
    public final List<DocumentViewLine> placeholderedDescriptions;
    /**
     * Can mix plain QualifiedColumn keys and the alias expressions that ViewParser.addPredicate
     * builds.
     */
    public final Set<SqlExpression.ParcelableExpression> selectPredicates;
    /**
     * As filled by ViewParser.addPredicate, this holds plain columns only.
     */
    public final Set<SqlExpression.QualifiedColumn> groupByPredicates;

    public ParsedView(List<DocumentViewLine> placeholderedDescr, Set<? extends SqlExpression.ParcelableExpression> selectPredicates, Set<SqlExpression.QualifiedColumn> groupByPredicates) {
        super();
        Intrinsics.checkNotNullParameter(placeholderedDescr, "placeholderedDescr");
        Intrinsics.checkNotNullParameter(selectPredicates, "selectPredicates");
        Intrinsics.checkNotNullParameter(groupByPredicates, "groupByPredicates");
        this.placeholderedDescriptions = placeholderedDescr;
        // The cast drops the wildcard bound so the field can be typed as a plain set of
        // ParcelableExpression; the same set object is stored.
        this.selectPredicates = (Set)selectPredicates;
        this.groupByPredicates = groupByPredicates;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this != other) {
            boolean same;
            if (other instanceof ParsedView) {
                ParsedView that = (ParsedView)other;
                // All three collections must be equal; for the sets this ignores order, while for
                // the list order matters.
                if (Intrinsics.areEqual(this.placeholderedDescriptions, that.placeholderedDescriptions) && Intrinsics.areEqual(this.selectPredicates, that.selectPredicates) && Intrinsics.areEqual(this.groupByPredicates, that.groupByPredicates)) {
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

    @Override
    public int hashCode() {
        List descriptions = this.placeholderedDescriptions;
        int result = (descriptions != null ? descriptions.hashCode() : 0) * 31;
        Set predicates = this.selectPredicates;
        result = (result + (predicates != null ? predicates.hashCode() : 0)) * 31;
        predicates = this.groupByPredicates;
        return result + (predicates != null ? predicates.hashCode() : 0);
    }

    public String toString() {
        return "ParsedView(placeholderedDescr=" + this.placeholderedDescriptions + ", selectPredicates=" + this.selectPredicates + ", groupByPredicates=" + this.groupByPredicates + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Collection items = this.placeholderedDescriptions;
        parcel.writeInt(items.size());
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            DocumentViewLine element = (DocumentViewLine)iterator.next();
            element.writeToParcel(parcel, 0);
        }

        // Select predicates are written with writeParcelable, which also records each element's
        // class, because the set can hold more than one concrete type.
        items = this.selectPredicates;
        parcel.writeInt(items.size());
        iterator = items.iterator();

        while(iterator.hasNext()) {
            SqlExpression.ParcelableExpression element = (SqlExpression.ParcelableExpression)iterator.next();
            parcel.writeParcelable((Parcelable)element, flags);
        }

        items = this.groupByPredicates;
        parcel.writeInt(items.size());
        iterator = items.iterator();

        // Group-by keys are written with their own writeToParcel and no class tag, so the reader
        // must know they are QualifiedColumn.
        while(iterator.hasNext()) {
            SqlExpression.QualifiedColumn element = (SqlExpression.QualifiedColumn)iterator.next();
            element.writeToParcel(parcel, 0);
        }
    }

    public static final class ParsedViewCreator implements Parcelable.Creator<ParsedView> {
        public ParsedView createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            ArrayList<DocumentViewLine> descriptions = new ArrayList<>(size);

            for (int index = 0; index < size; ++index) {
                descriptions.add(DocumentViewLine.CREATOR.createFromParcel(in));
            }

            size = in.readInt();
            // A LinkedHashSet restores the elements in the order they were written, which a plain
            // HashSet would not.
            LinkedHashSet<SqlExpression.ParcelableExpression> selectPredicates = new LinkedHashSet<>(size);

            for (int index = 0; index < size; ++index) {
                // readParcelable needs a class loader that can load the concrete expression
                // classes; ParsedView's own loader is passed.
                selectPredicates.add((SqlExpression.ParcelableExpression)in.readParcelable(ParsedView.class.getClassLoader()));
            }

            size = in.readInt();
            LinkedHashSet<SqlExpression.QualifiedColumn> groupByPredicates = new LinkedHashSet<>(size);

            for (int index = 0; index < size; ++index) {
                groupByPredicates.add(SqlExpression.QualifiedColumn.CREATOR.createFromParcel(in));
            }

            return new ParsedView(descriptions, selectPredicates, groupByPredicates);
        }

        public ParsedView[] newArray(int size) {
            return new ParsedView[size];
        }
    }

    /**
     * Static CREATOR field that the Parcelable mechanism finds by name.
     */
    public static final Creator<ParsedView> CREATOR = new ParsedViewCreator();
}
