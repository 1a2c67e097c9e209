/*
 * Bundles the description of one document table: its table and view names, template header
 * strings, document header columns, a ParsedView and a SelectQuery for related documents. It
 * compares and hashes on all six fields. It moves through a Parcel, where the creator must read
 * the fields in exactly the order that writeToParcel writes them.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.table.parse.ParsedView;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class DocumentTable implements Parcelable {
    public final String tableName;
    public final String viewName;
    public final List<String> templateHeaders;
    public final List<SqlExpression.QualifiedColumn> documentHeaders;
    public final ParsedView parsedView;
    /**
     * Not final, unlike the other fields. Because equals and hashCode include it, reassigning it
     * on an instance held in a hash-based collection leaves that instance filed under its old
     * hash.
     */
    public SelectQuery relatedDocViewQuery;

    /** The document headers, under the name the template loader gives them */
    public List<SqlExpression.QualifiedColumn> getColumns() { return documentHeaders; }

    public DocumentTable(String tableName, String viewName, List<String> templateHeaders,
                                                       List<SqlExpression.QualifiedColumn> documentHeaders, ParsedView parsedView,
                                                       SelectQuery relatedDocViewQuery) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(viewName, "viewName");
        Intrinsics.checkNotNullParameter(templateHeaders, "templateHeaders");
        Intrinsics.checkNotNullParameter(documentHeaders, "documentHeaders");
        Intrinsics.checkNotNullParameter(parsedView, "parsedView");
        // Every argument, the related query included, must be non-null, or a check throws before
        // any field is set.
        Intrinsics.checkNotNullParameter(relatedDocViewQuery, "relatedDocViewQuery");
        this.tableName = tableName;
        this.viewName = viewName;
        this.templateHeaders = templateHeaders;
        this.documentHeaders = documentHeaders;
        this.parsedView = parsedView;
        this.relatedDocViewQuery = relatedDocViewQuery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DocumentTable) {
                DocumentTable otherTable = (DocumentTable) other;
                return Intrinsics.areEqual(tableName, otherTable.tableName) &&
                        Intrinsics.areEqual(viewName, otherTable.viewName) &&
                        Intrinsics.areEqual(templateHeaders, otherTable.templateHeaders) &&
                        Intrinsics.areEqual(documentHeaders, otherTable.documentHeaders) &&
                        Intrinsics.areEqual(parsedView, otherTable.parsedView) &&
                        Intrinsics.areEqual(relatedDocViewQuery, otherTable.relatedDocViewQuery)
                        ;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the six field hashes with the multiplier 31 in declaration order, matching the
        // fields that equals compares.
        return ((((tableName.hashCode() * 31 + viewName.hashCode()) * 31 + templateHeaders.hashCode()) * 31 +
                documentHeaders.hashCode()) * 31 + parsedView.hashCode()) * 31 +
                (relatedDocViewQuery != null ? relatedDocViewQuery.hashCode() : 0);
    }

    public String toString() {
        return "DocumentTable(" +
                "tableName=" + tableName +
                ", viewName=" + viewName +
                ", templateHeaders=" + templateHeaders +
                ", documentHeaders=" + documentHeaders +
                ", parsedView=" + parsedView +
                ", relatedDocViewQuery=" + relatedDocViewQuery +
                ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(tableName);
        parcel.writeString(viewName);
        parcel.writeStringList(templateHeaders);
        // The header count goes before the headers. Each QualifiedColumn writes itself with its
        // own writeToParcel, so the reader has no other way to know where the list ends.
        parcel.writeInt(documentHeaders.size());
        for (SqlExpression.QualifiedColumn documentHeader : documentHeaders)
            documentHeader.writeToParcel(parcel, 0);
        // parsedView and then relatedDocViewQuery follow, and their own creators read them back,
        // so the two orders must stay aligned.
        parsedView.writeToParcel(parcel, 0);
        relatedDocViewQuery.writeToParcel(parcel, 0);
    }

    public static final class DocumentTableCreator implements Creator<DocumentTable> {
        @Override
        public DocumentTable createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String tableName = in.readString();
            String viewName = in.readString();
            ArrayList templateHeaders = in.createStringArrayList();
            // Reads in the write order: two strings, the template string list, the header count
            // and the headers, then the view and the query.
            int count = in.readInt();
            ArrayList<SqlExpression.QualifiedColumn> documentHeaders = new ArrayList<SqlExpression.QualifiedColumn>(count);
            for (int index = 0; index < count; index++) {
                SqlExpression.QualifiedColumn column = SqlExpression.QualifiedColumn.CREATOR.createFromParcel(in);
                documentHeaders.add(column);
            }
            ParsedView parsedView = ParsedView.CREATOR.createFromParcel(in);
            SelectQuery relatedDocViewQuery = SelectQuery.CREATOR.createFromParcel(in);
            return new DocumentTable(tableName, viewName, templateHeaders, documentHeaders, parsedView, relatedDocViewQuery);
        }

        @Override
        public DocumentTable[] newArray(int size) {
            return new DocumentTable[size];
        }
    }

    public static final Creator<DocumentTable> CREATOR = new DocumentTableCreator();
}
