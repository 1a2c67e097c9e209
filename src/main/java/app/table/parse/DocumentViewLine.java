/*
 * Represents one display template line: a list of text fragments, each followed by column
 * placeholders, plus trailing text. resolve renders it against one row's ContentValues by walking
 * the fragments in order and looking up each fragment's first column. It formats that value
 * according to what the column name contains and falls back to a given string when the result is
 * empty. For Parcelable, it writes the fragment count, then each fragment, then the trailing text,
 * and the nested creator reads them back in that same order.
 */
package app.table.parse;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.db.SqlExpression;
import kotlin.text.StringsKt;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.helper.DbUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentViewLine implements Parcelable {
	public final String resolve(String tabName, ContentValues cv, String unknownString) {
		Intrinsics.checkNotNullParameter(tabName, "tabName");
		Intrinsics.checkNotNullParameter(cv, "cv");
		Intrinsics.checkNotNullParameter(unknownString, "unknownString");
		StringBuilder sb = new StringBuilder();

		// Each fragment contributes its literal text and then one rendered value; a fragment with
		// no keys still adds unknownString, because its answer stays empty.
		for (StringAndKeyList array : this.fragments) {
			sb.append(array.str);
			String answer = "";

			// Only the first key of a fragment is rendered.
			Iterator<SqlExpression.QualifiedColumn> keyIterator = array.keys.iterator();
			if (keyIterator.hasNext()) {
				SqlExpression.QualifiedColumn column = keyIterator.next();
				answer = DbUtils.getStringOrFallback(cv, column);
				// Tabs in stored values become line breaks before any numeric or date formatting.
				String replaced = StringsKt.replace(answer, "\t", "\n", false);
				answer = replaced;

				String formatted;
				Double qtty;
				// The match ignores case, so "Qtty" or "TotalWeight" qualify; unparsable text
				// becomes 0, so with a dot decimal separator "2.50000" gives "2.5" and "abc" gives
				// "0".
				if (StringsKt.contains(column.column, "qtty", true) ||
					StringsKt.contains(column.column, "weight", true)) {
					Double parsedQtty = StringsKt.toDoubleOrNull(replaced);
					double qttyValue = parsedQtty != null ? parsedQtty.doubleValue() : 0.0D;
					formatted = (new DecimalFormat("#.###")).format(qttyValue);
					Intrinsics.checkNotNullExpressionValue(formatted, "DecimalFormat(\"#.###\").format(qtty)");
					answer = formatted;
				}

				// This runs after the quantity step, so a name matching both is formatted twice;
				// 3.456 gives "3.46" and 4.0 gives "4".
				if (StringsKt.contains(column.column, "price", true)) {
					String price = answer;
					qtty = StringsKt.toDoubleOrNull(price);
					double p = qtty != null ? qtty.doubleValue() : 0.0D;
					String formattedPrice = (new DecimalFormat("#.##")).format(p);
					Intrinsics.checkNotNullExpressionValue(formattedPrice, "DecimalFormat(\"#.##\").format(price)");
					answer = formattedPrice;
				}

				// Expects year-first text with dots and a space before the time, and rewrites it
				// day-first; on a parse error the exception is swallowed and the value stays
				// unchanged.
				if (StringsKt.contains(column.column, "Date", true) || StringsKt.contains(column.column, "ScanTime", true)) {
					try {
						String date = answer;
						String formattedDate = "";
						if (date.length() > 0) {
							SimpleDateFormat parser = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm:ss", Locale.getDefault());
							Date parsedDate = parser.parse(answer);
							if (parsedDate != null) {
								SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
								formattedDate = formatter.format(parsedDate);
								Intrinsics.checkNotNullExpressionValue(formattedDate, "SimpleDateFormat(\"dd.MM.\u2026etDefault()).format(date)");
								answer = formattedDate;
							}
						}
					} catch (Exception ignored) {
					}
				}
			}

			if (answer.length() == 0) {
				answer = unknownString;
			}

			sb.append(answer);
		}

		// The trailing text after the last placeholder is appended unchanged.
		sb.append(this.lastFragments);
		String result = sb.toString();
		Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
		return result;
	}

    public DocumentViewLine(List<StringAndKeyList> fragmentsToKey, String lastFragments) {
        super();
        Intrinsics.checkNotNullParameter(fragmentsToKey, "fragmentsToKey");
        Intrinsics.checkNotNullParameter(lastFragments, "lastFragments");
        this.fragments = fragmentsToKey;
        this.lastFragments = lastFragments;
    }

    // The mask's bit 4 stands for "no unknownString given": "" is used; otherwise the given one.
    public static String resolveDefault(DocumentViewLine line, String tabName, ContentValues cv, String unknownString, int mask) {
        return line.resolve(tabName, cv, (mask & 4) != 0 ? "" : unknownString);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Equal when the fragment lists are equal element by element and the trailing text matches,
     * which relies on StringAndKeyList.equals.
     */
    public boolean equals(Object other) {
        if (this != other) {
            boolean same;
            if (other instanceof DocumentViewLine) {
                DocumentViewLine that = (DocumentViewLine)other;
                if (Intrinsics.areEqual(this.fragments, that.fragments) && Intrinsics.areEqual(this.lastFragments, that.lastFragments)) {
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
        List fragments = this.fragments;
        int result = (fragments != null ? fragments.hashCode() : 0) * 31;
        String lastFragments = this.lastFragments;
        return result + (lastFragments != null ? lastFragments.hashCode() : 0);
    }

    public String toString() {
        return "KeyPlaceholdersString(fragmentsToKey=" + this.fragments + ", lastFragments=" + this.lastFragments + ")";
    }

    /**
     * Layout: fragment count, each fragment through its own writeToParcel, then the trailing text.
     * DocumentViewLineCreator reads it back in exactly this order, so both must change together.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Collection items = this.fragments;
        parcel.writeInt(items.size());
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            StringAndKeyList element = (StringAndKeyList)iterator.next();
            element.writeToParcel(parcel, 0);
        }
        parcel.writeString(this.lastFragments);
    }

    public static final class DocumentViewLineCreator implements Parcelable.Creator<DocumentViewLine> {
        public DocumentViewLine createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            ArrayList<StringAndKeyList> fragmentsToKey = new ArrayList<>(size);

            // Counts size down to zero, reading one fragment per step from the current parcel
            // position.
            while(size != 0) {
                fragmentsToKey.add(StringAndKeyList.CREATOR.createFromParcel(in));
                --size;
            }
            // The trailing string is read only after every fragment, matching the write order.
            return new DocumentViewLine(fragmentsToKey, in.readString());
        }

        public DocumentViewLine[] newArray(int size) {
            return new DocumentViewLine[size];
        }
    }

    /**
     * Android's Parcelable mechanism looks up this static field by the name CREATOR to rebuild
     * instances; ParsedView also calls it directly.
     */
    public static final Creator<DocumentViewLine> CREATOR = new DocumentViewLineCreator();

    public final List<StringAndKeyList> fragments;
    public final String lastFragments;
}
