package app.db;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * SQL expressions are fragments that can be used in the building of an SQL query
 * or statement programmatically, using their concrete implementations.
 */
public abstract class SqlExpression {
	/** The optional text parameter to the expression */
	public final String text;

	/** Default to having no text parameter */
	public SqlExpression(String text, int defaults) {
		// The text argument is ignored, so expressions built through this constructor always have
		// a null text.
		this.text = null;
	}

	/** Initialize the expression with the optional parameter text */
	public SqlExpression(String text) {
		this.text = text;
	}

	/**
	 * Return the name under which the expression appears in a result set.
	 * Defaults to its SQL representation.
	 */
	public String aliasName() {
		return renderSql();
	}

	/** Return the SQL representation of the expression */
	public abstract String renderSql();

	/** An expression which may be passed as a query component */
	public abstract static class ParcelableExpression extends SqlExpression implements Parcelable {
		public ParcelableExpression() {
			// The second argument selects the constructor that leaves text null; parcelable
			// expressions carry no text parameter.
			super(null, 1);
		}
	}
	/** A call of an SQL function on an expression */
	public static final class FunctionCall extends ParcelableExpression {
		/** The SQL procedure name (e.g. <code>SUM()</code>) */
		public final String procName;
		/** The argument the procedure is applied to */
		public final ParcelableExpression predicate;

		public FunctionCall(String procName, ParcelableExpression predicate) {
			this.procName = procName;
			this.predicate = predicate;
		}

		@Override
		public String renderSql() {
			// Renders as name(argument), e.g. procName "SUM" over column t.a gives SUM(t."a").
			return this.procName + '(' + this.predicate.renderSql() + ')';
		}

		public static final Parcelable.Creator<FunctionCall> CREATOR = new Creator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(procName);
			// The argument is written as a parcelable so its own class and fields are restored on
			// read.
			dest.writeParcelable(predicate, flags);
		}

		public static final class Creator implements Parcelable.Creator<FunctionCall> {
			@Override
			public FunctionCall createFromParcel(Parcel in) {
				// Fields are read in the order they were written: the name first, then the
				// argument.
				return new FunctionCall(in.readString(), in.readParcelable(FunctionCall.class.getClassLoader()));
			}

			@Override
			public FunctionCall[] newArray(int size) {
				return new FunctionCall[size];
			}
		}
	}

	/**
	 * A bind parameter, rendered as "?". The text names the value to be bound to it.
	 */
	public static final class BindParam extends SqlExpression {
		public BindParam(String valueKey) {
			// Only the key is kept; the value itself is looked up by this name when the statement
			// runs.
			super(valueKey);
		}

		@Override
		public String renderSql() {
			return "?";
		}

	}

	/** Represents a wildcard, which is the "*" in a query. */
	public static final class AllColumns extends ParcelableExpression {
		/**
		 * Shared single instance; reading one from a parcel returns this object rather than a new
		 * one.
		 */
		public static final AllColumns instance = new AllColumns();

		@Override
		public String renderSql() {
			return "*";
		}

		public static final Parcelable.Creator<AllColumns> CREATOR = new Creator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A marker only; this class has no fields, and the creator maps a non-zero value back
			// to the shared instance.
			dest.writeInt(1);
		}

		public static final class Creator implements Parcelable.Creator<AllColumns> {
			@Override
			public AllColumns createFromParcel(Parcel in) {
				// A zero marker yields null instead of an instance.
				return in.readInt() != 0 ? instance : null;
			}

			@Override
			public AllColumns[] newArray(int size) {
				return new AllColumns[size];
			}
		}

	}

	/** Represents a NULL literal */
	public static final class NullLiteral extends ParcelableExpression {
		public static final NullLiteral instance = new NullLiteral();

		@Override
		public String renderSql() {
			return "NULL";
		}

		public static final Parcelable.Creator<NullLiteral> CREATOR = new Creator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A marker only; the creator turns a non-zero value back into the shared instance.
			dest.writeInt(1);
		}

		public static final class Creator implements Parcelable.Creator<NullLiteral> {
			@Override
			public NullLiteral createFromParcel(Parcel in) {
				return in.readInt() != 0 ? instance : null;
			}

			@Override
			public NullLiteral[] newArray(int size) {
				return new NullLiteral[size];
			}
		}

	}

	/** A column name qualified by the name of its table */
	public static final class QualifiedColumn extends ParcelableExpression {
		public QualifiedColumn(String tableName, String columnName) {
			this.table = tableName;
			this.column = columnName;
		}

		/**
		 * Factory methods for creating the qualified column objects using string representation
		 */
		public static final class QualifiedColumnFactory {
			public QualifiedColumnFactory(DefaultConstructorMarker marker) {}

			/** Return an empty QualifiedColumn reference */
			public QualifiedColumn empty() {
				// Empty table and column; isEmpty() reports true for such a reference.
				return new QualifiedColumn("", "");
			}

			/**
			 * Create the QualifiedColumn object from the string representation. If the string contains two
			 * dot-separated parts it is considered already qualified. Otherwise the default table is applied
			 * if possible.
			 * @param colName The column name in the form "name" or "qualifier.name"
			 * @param defaultTable The default table to use if the <code>colName</code> is not qualified
			 */
			public QualifiedColumn fromColumnName(String colName, String defaultTable) {
				// Quotes are removed first, so "t"."c" splits into table t and column c.
				String referenceColumnName = StringsKt.replace(colName, "\"", "", false);

				// Only the first dot separates; "a.b.c" gives table a and column b.c.
				int idx = StringsKt.indexOf(referenceColumnName, '.', 0, false);

				if (idx != -1) {
					String tabName = referenceColumnName.substring(0, idx);
					String colName1 = referenceColumnName.substring(idx + 1);
					return new QualifiedColumn(tabName, colName1);
				} else if (defaultTable != null) {
					// The name without its quotes, as in the qualified case
					return new QualifiedColumn(defaultTable, referenceColumnName);
				}

				// Reached for an unqualified name with no default table.
				return empty();
			}
		}
		public static final QualifiedColumnFactory factory = new QualifiedColumnFactory(null);

		public final String table;
		public final String column;

		/** The column, under the name the Kotlin callers give it */
		public String getName() { return column; }

		@Override
		public String renderSql() {
			// Only the column is quoted: table t, column c renders as t."c".
			return this.table + ".\"" + this.column + "\"";
		}

		public String toDottedName() {
			return this.table + "." + this.column;
		}

		public boolean isEmpty() {
			// Emptiness depends on the column alone; the table name may still be set.
			return this.column.length() == 0;
		}

		public QualifiedColumn parseQualified() {
			// With no default table, an unqualified column yields an empty reference.
			return factory.fromColumnName(column, null);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(table);
			dest.writeString(column);
		}

		public static final Parcelable.Creator<QualifiedColumn> CREATOR = new Creator();

		public static final class Creator implements Parcelable.Creator<QualifiedColumn> {
			@Override
			public QualifiedColumn createFromParcel(Parcel in) {
				// Table is read before column, matching the write order.
				return new QualifiedColumn(in.readString(), in.readString());
			}

			@Override
			public QualifiedColumn[] newArray(int size) {
				return new QualifiedColumn[size];
			}
		}
	}

	/**
	 * Represents a literal value to be inserted into the query. Not to be confused with the binded value
	 */
	public static final class StringLiteral extends ParcelableExpression {
		/** The literal string contents */
		public final String value;

		public StringLiteral(String value) {
			this.value = value;
		}

		@Override
		public String renderSql() {
			// The value goes between single quotes, each quote inside it doubled, so it stays a
			// literal.
			return new StringBuilder().append('\'').append(this.value.replace("'", "''")).append('\'').toString();
		}

		public static final Parcelable.Creator<StringLiteral> CREATOR = new Creator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.value);
		}

		public static final class Creator implements Parcelable.Creator<StringLiteral> {
			@Override
			public StringLiteral createFromParcel(Parcel in) {
				return new StringLiteral(in.readString());
			}

			@Override
			public StringLiteral[] newArray(int size) {
				return new StringLiteral[size];
			}
		}
	}

	/**
	 * A raw SQL fragment with an optional alias.
	 * The alias, if given, is the name of this expression in the row result set
	 */
	public static final class AliasExpression extends ParcelableExpression {
		/** The high-level, human readable alias name for the <i>raw</i> value */
		public final String alias;
		/** The raw value, a qualified column name or a <code>MAX(table.column)</code> */
		public final String raw;

		public AliasExpression(String raw, String alias) {
			this.raw = raw;
			this.alias = alias;
		}

		/** Create the expression without an alias */
		public AliasExpression(String raw, String alias, int defaults) {
			// The alias argument is ignored and always set to null.
			this(raw, null);
		}

		@Override
		public String aliasName() {
			// Without an alias the raw fragment names the result column.
			return alias == null ? this.raw : this.alias;
		}

		@Override
		public String renderSql() {
			return this.raw;
		}

		public static final Parcelable.Creator<AliasExpression> CREATOR = new Creator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(raw);
			dest.writeString(alias);
		}

		public static final class Creator implements Parcelable.Creator<AliasExpression> {
			@Override
			public AliasExpression createFromParcel(Parcel in) {
				// Raw is read before alias, matching the write order.
				return new AliasExpression(in.readString(), in.readString());
			}

			@Override
			public AliasExpression[] newArray(int size) {
				return new AliasExpression[size];
			}
		}
	}
}
