/*
 * Builds SQL condition fragments as a text plus an ordered list of argument strings, and lets them
 * cross a Parcel. The static factories turn two SqlExpression sides into a comparison through
 * combine. and and or join two conditions and keep the args in the same left-to-right order as the
 * text. fromContentValues and fromColumns chain per-column tests with and; each test compares a
 * table-qualified column with a bind parameter named after that column.
 */
package app.db;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Condition implements Parcelable {

    public final String sql;
    public final ArrayList<String> args;

    public Condition(String sql, ArrayList<String> args) {
        this.sql = sql;
        this.args = args;
    }

    public Condition(String sql, List<String> args) {
        this(sql, new ArrayList<String>(args));
    }

    /**
     * Renders each side with renderSql and joins them around the operator with single spaces. Each
     * side's text, when not null, is appended to args, left before right.
     */
    public static Condition combine(SqlExpression left, String op, SqlExpression right) {
        String sql = left.renderSql() + ' ' + op + ' ' + right.renderSql();
        ArrayList<String> args = new ArrayList<String>();
        String leftText = left.text;
        if (leftText != null)
            args.add(leftText);
        String rightText = right.text;
        if (rightText != null)
            args.add(rightText);
        return new Condition(sql, args);
    }

    public static Condition equal(SqlExpression left, SqlExpression right) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(right, "right");
        return combine(left, "=", right);
    }

    public static Condition isEqual(SqlExpression left, SqlExpression right) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(right, "right");
        return combine(left, "IS", right);
    }

    public static Condition notEqual(SqlExpression left, SqlExpression right) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(right, "right");
        return combine(left, "<>", right);
    }

    public static Condition fromContentValues(String table, ContentValues cv) {
        Intrinsics.checkNotNullParameter(table, "tableName");
        Intrinsics.checkNotNullParameter(cv, "cv");
        // Seeds the loop. The first key replaces this seed outright, and with no keys the loop
        // never runs and the seed is returned as is.
        Condition condition = equal(new SqlExpression.StringLiteral(""), new SqlExpression.StringLiteral(""));
        boolean first = true;
        for (String key : cv.keySet()) {
            Condition nextCondition;
            // A missing or empty value also lets the column be NULL. The test becomes the bind
            // comparison OR'ed with an IS test against the null literal, and or wraps the pair in
            // parentheses.
            if (cv.get(key) == null || Intrinsics.areEqual(cv.getAsString(key), "")) {
                Intrinsics.checkNotNullExpressionValue(key, "key");
                nextCondition = 
                    equal(new SqlExpression.QualifiedColumn(table, key), new SqlExpression.BindParam(key))
                    .or(isEqual(new SqlExpression.QualifiedColumn(table, key), SqlExpression.NullLiteral.instance));
            } else {
                Intrinsics.checkNotNullExpressionValue(key, "key");
                nextCondition = equal(new SqlExpression.QualifiedColumn(table, key), new SqlExpression.BindParam(key));
            }

            condition = first ? nextCondition : condition.and(nextCondition);
            first = false;
        }

        return condition;
    }

    public static Condition fromColumns(String table, List<String> columns) {
        Intrinsics.checkNotNullParameter(table, "tableName");
        Intrinsics.checkNotNullParameter(columns, "columns");
        Condition condition;
        // The first column is read before the loop, so the list needs at least one name; an empty
        // list throws IndexOutOfBoundsException. For columns a and b the result is the a test AND
        // the b test.
        condition = equal(new SqlExpression.QualifiedColumn(table, columns.get(0)), new SqlExpression.BindParam(columns.get(0)));
        int size = columns.size();
        for (int index = 1; index < size; index++) {
            Condition secondCondition = equal(new SqlExpression.QualifiedColumn(table, columns.get(index)), new SqlExpression.BindParam(columns.get(index)));
            condition = condition.and(secondCondition);
        }
        return condition;
    }

    public Condition and(Condition secondCondition) {
        Intrinsics.checkNotNullParameter(secondCondition, "right");
        // No parentheses are added here. That is fine inside or, which brackets its own output.
        String sql = this.sql + " AND " + secondCondition.sql;
        ArrayList<String> args = new ArrayList<String>();
        args.addAll(this.args);
        args.addAll(secondCondition.args);
        return new Condition(sql, args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Condition or(Condition secondCondition) {
        Intrinsics.checkNotNullParameter(secondCondition, "right");
        // The parentheses keep the OR together when the result is later joined with and, so A OR B
        // followed by C reads (A OR B) AND C.
        String sql = "(" + this.sql + " OR " + secondCondition.sql + ')';
        ArrayList<String> args = new ArrayList<String>();
        args.addAll(this.args);
        args.addAll(secondCondition.args);
        return new Condition(sql, args);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(sql);
        // The arg count goes before the args so the creator can size its list and read exactly
        // that many strings.
        parcel.writeInt(args.size());
        for (String arg : args)
            parcel.writeString(arg);
    }

    public static final class ConditionCreator implements Creator<Condition> {
        public Condition createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String sql = in.readString();
            int argCount = in.readInt();
            ArrayList<String> argList = new ArrayList<String>(argCount);
            for (int index = 0; index < argCount; index++)
                argList.add(in.readString());
            return new Condition(sql, argList);
        }

        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    }

    public static final Creator<Condition> CREATOR = new ConditionCreator();
}
